/*
 * Drives a freshly set-up MainActivity under Robolectric in each test and checks the log tab. Key
 * presses and watched broadcasts add lines to the list view, with the newest line at position 0.
 * The clear button empties that list, and the two tab buttons swap which content pane is visible.
 * The controller is kept so a test can move the activity out of the resumed state.
 */
package co.jp.telvezo.buttonsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogTabTest {
    /**
     * Kept beside the activity so a test can call pause() on it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView log;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        log = activity.findViewById(R.id.logListView);
    }

    /**
     * Reads a log line straight from the adapter; position 0 is the newest entry.
     */
    private String line(int position) {
        return (String) log.getAdapter().getItem(position);
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        // Broadcast delivery is queued on the main looper, so the queue is run here; without it
        // the log would not change before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnLogTabWithSpinnersFilled() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logTabContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.apiTabContent).getVisibility());
        // Each of the three method spinners must have at least one entry once setup() returns.
        for (int id : new int[] {R.id.safeMethodSpinner, R.id.enableMethodSpinner, R.id.dangerMethodSpinner}) {
            assertTrue(((Spinner) activity.findViewById(id)).getAdapter().getCount() > 0);
        }
    }

    @Test
    public void keysAreLoggedNewestFirst() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // A press and a release are separate events, so one key makes two lines.
        assertEquals(2, log.getAdapter().getCount());
        // Expects a timestamp such as 12:34:56.789, two spaces, the event name, a one-word key
        // name and the key code; 24 is KEYCODE_VOLUME_UP.
        String pattern = "\\d{2}:\\d{2}:\\d{2}\\.\\d{3}  %s: \\S+ \\(code=24\\)";
        assertTrue(line(0), line(0).matches(String.format(pattern, "KeyUp")));
        assertTrue(line(1), line(1).matches(String.format(pattern, "KeyDown")));
    }

    @Test
    public void watchedBroadcastsAreLoggedOnlyWhileResumed() {
        broadcast("android.intent.action.PRESS_SOS_KEY");
        // This action is not one the log watches, so the count stays at 1.
        broadcast("android.intent.action.SOME_OTHER_KEY");
        assertEquals(1, log.getAdapter().getCount());
        assertTrue(line(0), line(0).endsWith("  Broadcast: android.intent.action.PRESS_SOS_KEY"));

        controller.pause();
        // The same watched action sent after pause() adds no line.
        broadcast("android.intent.action.PRESS_SOS_KEY");
        assertEquals(1, log.getAdapter().getCount());
    }

    @Test
    public void clearButtonEmptiesTheLog() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // One line is added before the click so the test shows that the click really removes
        // entries.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(0, log.getAdapter().getCount());
    }

    @Test
    public void tabButtonsSwitchTheContent() {
        View logContent = activity.findViewById(R.id.logTabContent);
        View apiContent = activity.findViewById(R.id.apiTabContent);
        activity.findViewById(R.id.tabApiButton).performClick();
        assertEquals(View.GONE, logContent.getVisibility());
        assertEquals(View.VISIBLE, apiContent.getVisibility());
        activity.findViewById(R.id.tabLogButton).performClick();
        assertEquals(View.VISIBLE, logContent.getVisibility());
        assertEquals(View.GONE, apiContent.getVisibility());
    }
}

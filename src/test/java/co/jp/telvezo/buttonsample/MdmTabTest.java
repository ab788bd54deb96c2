/*
 * Runs MainActivity's MDM tab through its real views. A method label is picked from a spinner, any
 * argument is set, the matching execute button is clicked, and the outcome is read from that
 * section's result text, in the form "label => value". The tests check the listing order, a
 * getter's value, and that a toggle changes the state its getter reads back through
 * PolicyManager's switch map. They also check that a dangerous call waits for the confirm dialog.
 * Two error forms are kept apart: text that cannot be converted to the parameter, and an exception
 * thrown by the method itself.
 */
package co.jp.telvezo.buttonsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MdmTabTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Copies the adapter's items in position order, so the list matches what the spinner shows.
     */
    private List<String> labels(int spinnerId) {
        SpinnerAdapter adapter = ((Spinner) activity.findViewById(spinnerId)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add((String) adapter.getItem(i));
        }
        return labels;
    }

    /**
     * Selects by the position of an exact label match, e.g. "getIrCutStatus()".
     */
    private void choose(int spinnerId, String label) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(labels(spinnerId).indexOf(label));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The value spinner holds the text "true" or "false" as the boolean argument.
     */
    private String toggle(String label, String value) {
        choose(R.id.enableMethodSpinner, label);
        choose(R.id.enableValueSpinner, value);
        activity.findViewById(R.id.enableExecuteButton).performClick();
        return text(R.id.enableResultText);
    }

    private String safeCall(String label) {
        choose(R.id.safeMethodSpinner, label);
        activity.findViewById(R.id.safeExecuteButton).performClick();
        return text(R.id.safeResultText);
    }

    /** Chooses a dangerous method, types its argument, and answers the dialog with the button. */
    private String dangerCall(String label, String param, int button) {
        choose(R.id.dangerMethodSpinner, label);
        ((EditText) activity.findViewById(R.id.dangerParamInput)).setText(param);
        activity.findViewById(R.id.dangerExecuteButton).performClick();
        // The execute click opens a confirmation dialog, and the test answers the latest one
        // shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Lets the work posted by the dialog button run before the result text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.dangerResultText);
    }

    @Test
    public void spinnersListMethodsByTheirSignatureInNameOrder() {
        // Each spinner lists its methods alphabetically by name, each with its parameter types in
        // the label.
        assertEquals(Arrays.asList("getAirplaneModeState()", "getDeviceImei()", "getDeviceSn()",
                "getExternalSDCard()", "getIrCutStatus()", "getIrLedState()",
                "getNotificationBarEnable()", "getPhotosensitive()", "getStatusBarDropEnable()",
                "getUsbDiskStatus()"), labels(R.id.safeMethodSpinner));
        assertEquals(Arrays.asList("blueLightEnable(boolean)", "greenLightEnable(boolean)",
                "irCutEnable(boolean)", "irLedEnable(boolean)", "laserLightEnabled(boolean)",
                "openAirplaneMode(boolean)", "openFlash(boolean)", "openNfc(boolean)",
                "openUsbDisk(boolean)", "pilotLampOpen(boolean)", "redLightEnable(boolean)",
                "setNotificationBarEnable(boolean)", "setStatusBarDropEnable(boolean)",
                "strobeLightEnable(boolean)"), labels(R.id.enableMethodSpinner));
        assertEquals(Arrays.asList("cleanPassword()", "installPackage(String)", "rebootDevice()",
                "setPassword(String)", "setSysTime(long)", "shutdownDevice()",
                "uninstallPackage(String)"), labels(R.id.dangerMethodSpinner));
    }

    @Test
    public void safeGetterShowsItsValue() {
        // The value comes from PolicyManager's fixed IMEI constant.
        assertEquals("getDeviceImei() => 000000000000000", safeCall("getDeviceImei()"));
    }

    @Test
    public void toggleChangesWhatItsGetterReads() {
        // A void method shows a fixed completion text after "=>" in place of a value.
        assertEquals("irCutEnable(boolean) => (void) 実行完了", toggle("irCutEnable(boolean)", "true"));
        assertEquals("getIrCutStatus() => true", safeCall("getIrCutStatus()"));
        // Switching back to false proves that the getter reads the latest set, not a value fixed
        // at first use.
        toggle("irCutEnable(boolean)", "false");
        assertEquals("getIrCutStatus() => false", safeCall("getIrCutStatus()"));
    }

    @Test
    public void dangerousCallRunsOnlyAfterConfirm() {
        // One hour ahead of now: 60 × 60 × 1000 = 3,600,000 ms.
        String time = String.valueOf(System.currentTimeMillis() + 3_600_000L);
        // Cancelling leaves the result text empty, because the method never runs.
        assertEquals("", dangerCall("setSysTime(long)", time, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("setSysTime(long) => true", dangerCall("setSysTime(long)", time, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void textThatDoesNotFitTheParameterIsACallError() {
        // "abc" cannot become a long, so the failure happens before the call and is shown with the
        // full exception class name.
        String result = dangerCall("setSysTime(long)", "abc", DialogInterface.BUTTON_POSITIVE);
        assertTrue(result, result.startsWith("setSysTime(long) => 呼び出しエラー: java.lang.NumberFormatException"));
    }

    @Test
    public void exceptionFromTheMethodIsShown() {
        // The path is not a file, so installPackage itself throws, and that error is shown with
        // the exception's simple class name under a different prefix.
        String result = dangerCall("installPackage(String)", "/no/such.apk", DialogInterface.BUTTON_POSITIVE);
        assertTrue(result, result.startsWith("installPackage(String) => 例外: IllegalArgumentException"));
    }
}

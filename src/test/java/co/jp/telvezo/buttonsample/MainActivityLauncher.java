/*
 * Takes each picture by first running the main looper's pending work, then drawing the window's
 * decor view into an ARGB_8888 bitmap of the view's own size, then writing that bitmap as a PNG.
 * The order of the two snapshots matters, because the second picture shows the API tab only after
 * its button's click has swapped the content.
 */
package co.jp.telvezo.buttonsample;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the real MainActivity, and a PNG of each of its two tabs is written
 * into target/. Run with {@code mvn -q test -Dtest=MainActivityLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityLauncher {
    @Test
    public void launch() throws IOException {
        // visible() attaches and lays out the window; without it the decor view can have zero
        // width or height, and Bitmap.createBitmap throws for that.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        snapshot(activity, "log-tab.png");
        activity.findViewById(R.id.tabApiButton).performClick();
        snapshot(activity, "mdm-tab.png");
    }

    private static void snapshot(MainActivity activity, String name) throws IOException {
        // Runs the queued work, such as the tab click's changes, before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints where the image was written.
        System.out.println(file.getAbsolutePath());
    }
}

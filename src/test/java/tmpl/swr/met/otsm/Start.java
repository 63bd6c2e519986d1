/*
 * Starts the launcher activity through the inherited start helper and polls with the inherited
 * waitFor until no ProgressBar in the decor view tree is shown. It then waits two more seconds,
 * renders the decor view into a bitmap and writes that bitmap as a PNG. progressShows walks the
 * view tree depth-first and returns at the first visible progress bar.
 */
package tmpl.swr.met.otsm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (README): launches the manifest's launcher activity, waits for its content, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ScreenTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity; otherwise this intent is null.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named component class is not an Activity.
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> !progressShows(root));
        // The timestamp is taken after the first wait, so the 2000 ms pause counts from when the
        // spinners vanished, not from launch.
        long shown = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > shown + 2000);

        // The bitmap matches the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path resolves against the JVM working directory, and the target folder must already
        // exist or the stream fails to open.
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static boolean progressShows(View view) {
        // isShown also requires every ancestor to be visible, so a spinner inside a hidden parent
        // counts as gone.
        if (view instanceof ProgressBar) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (progressShows(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}

/*
 * Shared Robolectric base for the screen tests, holding the server each test runs against and the
 * helpers they use. start runs an activity through its whole setup, and waitFor polls a condition
 * while running the main looper. click performs a click and returns the intent it started, and
 * saveConfig plants an edited settings copy. The before and after hooks bracket each test so no
 * server or Dset state carries over.
 */
package tmpl.swr.met.otsm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the config server replacement for each test, as a fresh process would find Dset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ConfigServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server)).getPort());
        // updateNeeded is static and would carry over between tests in one process; resetting it
        // makes each test download the settings again.
        ReflectionHelpers.setStaticField(Dset.class, "updateNeeded", true);
    }

    @After
    public void stopServer() {
        // Stopping with delay 0 frees the port for the next test's server.
        server.stop(0);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so onCreate has run when it
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails after ten seconds. Each round runs 20 ms of main-looper time and sleeps 20 ms of
        // real time so background threads can finish.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Clicks the view, lets the click settle and gives the activity's next started intent. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Gives null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Saves the server's config, changed, as the app's saved copy that a start in this process reads. */
    static void saveConfig(String from, String to) throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/configserver/www/otsm/unica3.html")), "UTF-8");
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("dset.json", 0)) {
            // replace changes every occurrence of from, for example every "reklama" key.
            out.write(config.replace(from, to).getBytes("UTF-8"));
        }
        // With updateNeeded false, a start in this process reads this copy instead of downloading.
        ReflectionHelpers.setStaticField(Dset.class, "updateNeeded", false);
    }

    static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}

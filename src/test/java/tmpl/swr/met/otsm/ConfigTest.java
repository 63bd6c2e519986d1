/*
 * Tests how Dset's settings reach the screens. The first start saves the download as dset.json,
 * later starts read the saved copy, and a download that is not settings is dropped. Each test
 * begins with ScreenTest's server running and updateNeeded true. Stopping the server, or replacing
 * its handler, gives a start that cannot get the settings.
 */
package tmpl.swr.met.otsm;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigTest extends ScreenTest {

    @Test
    public void firstStartSavesTheDownloadAndLaterStartsHandOnTheSavedCopy() throws Exception {
        Amin amin = start(Amin.class, new Intent());
        waitFor(() -> shows(amin.text));
        File saved = amin.getFileStreamPath("dset.json");
        // The saved copy must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/configserver/www/otsm/unica3.html")), Files.readAllBytes(saved.toPath()));

        // A later start in this process takes the saved copy at once and downloads nothing over it.
        saveConfig("banner-unit", "saved-unit");
        Aitr aitr = start(Aitr.class, new Intent());
        assertTrue(shows(aitr.text));
        assertEquals("Ad: saved-unit", ((TextView) aitr.layoutAdView.getChildAt(0)).getText().toString());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("saved-unit"));

        // A new process with the server gone still starts from the saved copy.
        server.stop(0);
        // updateNeeded set back to true acts like a new process that would download again; with
        // the server stopped, the start must fall back to the saved copy.
        ReflectionHelpers.setStaticField(Dset.class, "updateNeeded", true);
        Ainf ainf = start(Ainf.class, new Intent());
        assertTrue(shows(ainf.text));
    }

    @Test
    public void withoutServerAndSavedCopyOnlyTheProgressIndicatorShows() throws Exception {
        server.stop(0);
        Amin amin = start(Amin.class, new Intent());
        // Nothing arrives to wait for, so the test waits a fixed half second and then checks that
        // the screen stayed on the progress indicator.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(shows(amin.aviProgress));
        assertFalse(shows(amin.text));
        assertFalse(shows(amin.layoutSlider));
    }

    @Test
    public void aDownloadThatIsNoSettingsIsNeitherSavedNorUsed() throws Exception {
        server.stop(0);
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server)).getPort();
        // A server on the same port answers every path with an HTML page and status 200, so the
        // download succeeds but is not settings.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicBoolean asked = new AtomicBoolean();
        server.createContext("/", exchange -> {
            byte[] page = "<html>Service unavailable</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            asked.set(true);
        });
        server.start();

        Amin amin = start(Amin.class, new Intent());
        // asked shows the request was made before the checks, so the missing file is not just a
        // download still pending.
        waitFor(asked::get);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(amin.getFileStreamPath("dset.json").exists());
        assertTrue(shows(amin.aviProgress));
    }
}

/*
 * Tests Acila's buttons end to end. It reaches Acila from Aitr's next button, unpacks the main and
 * bonus zips from the test server into external storage, and checks the failure toasts, the mail
 * chooser and back. Downloads and image loads finish off the main thread, so each check waits
 * through ScreenTest.waitFor.
 */
package tmpl.swr.met.otsm;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends ScreenTest {

    private static Acila openFromInstructions() throws Exception {
        Aitr aitr = start(Aitr.class, new Intent());
        waitFor(() -> shows(aitr.text));
        // click returns the intent Aitr started, which then starts Acila the way the app would.
        Acila acila = start(Acila.class, click(aitr, R.id.buttonNext));
        waitFor(() -> shows(acila.text));
        return acila;
    }

    private static void waitForToast(Acila acila, int text) throws Exception {
        // The latest toast text is the only result InstallZip reports.
        waitFor(() -> acila.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File installed(String name) {
        // Expects the settings' unzip folder to be otsm/files under external storage.
        return new File(Environment.getExternalStorageDirectory(), "otsm/files/" + name);
    }

    @Test
    public void showsTheMainImageAndInstallUnpacksTheMainZip() throws Exception {
        Acila acila = openFromInstructions();
        waitFor(() -> acila.image.getDrawable() != null);
        click(acila, R.id.buttonInstall);
        waitForToast(acila, R.string.installed);
        assertTrue(installed("readme.txt").isFile());
        assertTrue(installed("data/level.txt").isFile());
    }

    @Test
    public void installSaysItFailedWithoutTheServerOrWithABadZip() throws Exception {
        Acila acila = openFromInstructions();
        // Stopping the server after Acila has shown makes the download itself fail.
        server.stop(0);
        click(acila, R.id.buttonInstall);
        waitForToast(acila, R.string.install_failed);

        ShadowToast.reset();
        // The old server was stopped, so a new one is started on the same port.
        server = configserver.ConfigServer.start(server.getAddress().getPort());
        // Swaps the main zip path for the policy page, so install downloads HTML, finds no entries
        // and fails.
        saveConfig("/otsm/main.zip", "/otsm/policy.html");
        Acila badZip = openFromInstructions();
        click(badZip, R.id.buttonInstall);
        waitForToast(badZip, R.string.install_failed);
    }

    @Test
    public void theRewardedAdUnlocksTheBonusZip() throws Exception {
        Acila acila = openFromInstructions();
        waitFor(() -> acila.imageBonus.getDrawable() != null);
        click(acila, R.id.buttonBonus);
        // The rewarded ad shows as a dialog naming the reward unit; its reward then starts the
        // bonus install.
        assertEquals("Rewarded ad: reward-unit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitForToast(acila, R.string.installed);
        assertTrue(installed("bonus.txt").isFile());
        assertTrue(installed("extra/bonus-level.txt").isFile());
    }

    @Test
    public void mailWritesToTheDeveloperAndPrevGoesBack() throws Exception {
        Acila acila = openFromInstructions();
        Intent chooser = click(acila, R.id.buttonEmail);
        assertEquals(acila.getString(R.string.email), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:developer@example.com"), mail.getData());
        // Prev goes through onBackPressed, which finishes Acila.
        click(acila, R.id.buttonPrev);
        assertTrue(acila.isFinishing());
    }
}

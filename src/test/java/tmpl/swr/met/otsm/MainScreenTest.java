/*
 * Tests Amin as the launcher screen. It checks the permission Amin asks for, what it shows once
 * the settings arrive, a slider of three settings images that moves on its own, and where each
 * button leads.
 */
package tmpl.swr.met.otsm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScreenTest {

    @Test
    public void launcherShowsCyclingSliderOfConfigImagesTextButtonsAndBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Amin amin = start(Amin.class, launch);
        assertEquals(Amin.class.getName(), launch.getComponent().getClassName());
        // The first permission Amin asks for is writing to external storage, where installs are
        // unpacked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(amin).getLastRequestedPermission().requestedPermissions[0]);

        waitFor(() -> shows(amin.text));
        assertFalse(shows(amin.aviProgress));
        assertTrue(shows(amin.layoutSlider));
        for (Button button : amin.buttonList) assertTrue(shows(button));
        assertEquals("Ad: banner-unit", ((TextView) amin.layoutAdView.getChildAt(0)).getText().toString());

        int position = amin.layoutSlider.getCurrentPosition();
        // Waiting for the position to change shows that the slider cycles by itself.
        waitFor(() -> amin.layoutSlider.getCurrentPosition() != position);
        List<String> images = new ArrayList<>();
        // Steps through positions 0 to 2 without animation to read each slide's URL in order.
        for (int i = 0; i < 3; i++) {
            amin.layoutSlider.setCurrentPosition(i, false);
            images.add(amin.layoutSlider.getCurrentSlider().getUrl());
        }
        String server = context.getString(R.string.server);
        assertEquals(Arrays.asList(server + "/otsm/img1.png", server + "/otsm/img2.png", server + "/otsm/img3.png"), images);
    }

    @Test
    public void buttonsOpenInstructionsAboutAndThePolicyChooser() throws Exception {
        Amin amin = start(Amin.class, new Intent());
        waitFor(() -> shows(amin.text));
        assertEquals(Aitr.class.getName(), click(amin, R.id.buttonInstructions).getComponent().getClassName());
        assertEquals(Ainf.class.getName(), click(amin, R.id.buttonAbout).getComponent().getClassName());
        // Next opens instructions, the same screen as the instructions button.
        assertEquals(Aitr.class.getName(), click(amin, R.id.buttonNext).getComponent().getClassName());

        // The policy button wraps a VIEW of the settings' policy page in a chooser titled with
        // pravila.
        Intent chooser = click(amin, R.id.buttonPolicy);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(amin.getString(R.string.pravila), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(amin.getString(R.string.server) + "/otsm/policy.html", view.getDataString());
    }
}

/*
 * Tests the consent paths and how many ads follow, starting Amin and the other screens under
 * Robolectric with settings edited through saveConfig. Tests with the de-rDE locale are the EEA
 * cases, where the consent form appears. The form and the ads show up as dialogs or views that the
 * tests count, and the ad dialogs' messages name the unit.
 */
package tmpl.swr.met.otsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentAndAdsTest extends ScreenTest {

    /**
     * Starts Amin, waits for the consent dialog, and checks the content stays hidden until an item
     * is clicked and then shows with one banner. The tests below pass 0 for the personalized pick
     * and 1 for the non-personalized one.
     */
    private static Amin pickInForm(int option) throws Exception {
        Amin amin = start(Amin.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(shows(amin.text));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        assertTrue(shows(amin.text));
        assertEquals(1, amin.layoutAdView.getChildCount());
        return amin;
    }

    private static void eachScreenShowsWithoutAds() {
        // Acila is among the screens, so its requestConsent paths are covered as well.
        for (Class<? extends Activity> screen : Arrays.asList(Amin.class, Aitr.class, Ainf.class, Acila.class)) {
            Activity activity = start(screen, new Intent());
            assertTrue(shows(activity.findViewById(R.id.text)));
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layoutAdView)).getChildCount());
        }
    }

    @Test
    public void withNoAdSectionEachScreenShowsWithoutAds() throws Exception {
        // Renaming the key to "none" removes the reklama section, so the screens show their
        // content at once.
        saveConfig("\"reklama\"", "\"none\"");
        eachScreenShowsWithoutAds();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void offlineAFormThatFailsToLoadIsToastedOnceAndEachScreenShowsWithoutAds() throws Exception {
        saveConfig("", "");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the form fails to load, so each of the four screens toasts the
        // error once and shows without ads: four toasts.
        shadowOf(network).setActiveNetworkInfo(null);
        eachScreenShowsWithoutAds();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaNonPersonalizedPickAsksForNpaAndIsNotAskedAgain() throws Exception {
        // The non-personalized pick leaves the npa extra set to 1 in the adRequest field.
        AdRequest request = ReflectionHelpers.getField(pickInForm(1), "adRequest");
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        Aitr aitr = start(Aitr.class, new Intent());
        assertTrue(shows(aitr.text));
        // The only dialog shown is Amin's form; Aitr uses the stored choice and opens none of its
        // own.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaPersonalizedPickAddsNoExtras() throws Exception {
        AdRequest request = ReflectionHelpers.getField(pickInForm(0), "adRequest");
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void outsideTheEeaAFailedUpdateStillOpensTheForm() throws Exception {
        // With the verspubid line removed, the update fails. The form still opens outside the EEA,
        // and the content stays hidden while it shows.
        saveConfig("\"verspubid\": \"pub-0000000000000000\",", "");
        Amin amin = start(Amin.class, new Intent());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(shows(amin.text));
    }

    @Test
    public void oneBannerWhenConsentIsAnsweredTwiceAndAnInterstitialOnEveryMove() throws Exception {
        saveConfig("", "");
        // With updateNeeded set to true after saving, Amin reads the saved copy and still
        // downloads, so consent is answered twice; only one banner may result.
        ReflectionHelpers.setStaticField(Dset.class, "updateNeeded", true);
        // The saved copy and the download each answer consent.
        Amin amin = start(Amin.class, new Intent());
        // updateNeeded turning false marks the download as done.
        waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(Dset.class, "updateNeeded"));
        assertEquals(1, amin.layoutAdView.getChildCount());

        int[] moves = {R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonNext};
        // Each move shows one more interstitial dialog, so the count rises by one per click.
        for (int i = 0; i < moves.length; i++) {
            click(amin, moves[i]);
            assertEquals(i + 1, ShadowDialog.getShownDialogs().size());
        }
        Aitr aitr = start(Aitr.class, new Intent());
        // Prev on Aitr also shows one, the fourth, carrying the interstitial unit from the
        // settings.
        click(aitr, R.id.buttonPrev);
        AlertDialog interstitial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        assertEquals("Interstitial ad: interstitial-unit", shadowOf(interstitial).getMessage().toString());
    }
}

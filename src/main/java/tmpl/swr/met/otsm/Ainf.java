/*
 * Shows an image-and-text screen with back and next buttons, kept behind a progress indicator
 * until settings and ad consent are resolved, in a fullscreen window with no title. onCreate asks
 * Dset for settings. Its callback stores them in appConfig and calls requestConsent, which does
 * one of three things: shows the content with no ads, builds an AdRequest from the consent status
 * and calls setupAds, or opens the consent form, whose closing reruns requestConsent. setupAds
 * reveals the content and loads a banner and an interstitial from the configured unit ids, all
 * sharing the adRequest field. The interstitial is shown when the next screen opens and after back
 * handling.
 */
package tmpl.swr.met.otsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Ainf extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindViews({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    List<Button> buttonList;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;

    /**
     * Null until the settings callback in onCreate assigns it. requestConsent, setupAds and
     * showConsentForm all dereference it, so they are only reached from that callback onward.
     */
    private Dset.Jsondata appConfig;
    /**
     * Rebuilt in requestConsent before each setupAds call, and reused for every banner and
     * interstitial load, including the reload in showInterstitial.
     */
    private AdRequest adRequest;
    /**
     * Kept in a field so the listener's onConsentFormLoaded can call show on the form built in
     * showConsentForm.
     */
    private ConsentForm consentForm;
    /**
     * Stays set after the first setupAds, so a rerun of the consent flow does not add a second
     * banner to layoutAdView.
     */
    private AdView bannerAdView;
    /**
     * Null when no interstitial unit id is configured or ads were never set up; showInterstitial
     * then does nothing.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abt);
        // Binding must follow setContentView, because the generated binding looks the views up in
        // the inflated layout and throws for any that are missing.
        ButterKnife.bind(this);


        // The consent flow starts only inside this callback, since requestConsent needs appConfig
        // to be set.
        new Dset(Ainf.this).getSettings(new Dset.Callback() {
            @Override
            public void onComplete(Dset.Jsondata jsondata, Context context) {
                appConfig = jsondata;
                requestConsent(Ainf.this);
            }
        });
    }

    @OnClick({R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                final String appPackageName = getPackageName();
                // Builds a line made of the app name, a colon and the store details address, with
                // this package name as its id parameter.
                String link = getResources().getString(R.string.app_name) + ": " + "https://play.google.com/store/apps/details?id=" + appPackageName;
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                share.putExtra(Intent.EXTRA_TEXT, link);
                // The chooser lets the user pick the receiving app, titled by the shar string.
                startActivity(Intent.createChooser(share, getResources().getString(R.string.shar)));
                break;

            case R.id.buttonPrev:
                onBackPressed();
                break;

            case R.id.buttonNext:
                // The next screen is started first; then any interstitial is shown and a new one
                // requested.
                startActivity(new Intent(Ainf.this, Aitr.class));
                showInterstitial();
                break;
        }
    }

    /**
     * Reached from setupAds once consent has produced an ad request, or without ads when the config
     * has no ad section or the consent form fails to load.
     */
    private void showContent() {
        text.setVisibility(View.VISIBLE);
        // Lets the text view scroll its own content when the content is longer than the view.
        text.setMovementMethod(new ScrollingMovementMethod());
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        // Nothing in this class makes the indicator visible again, so hiding it marks the end of
        // loading.
        aviProgress.setVisibility(View.GONE);
    }

    private void setupAds(Context context) {
        // Content is revealed first, and ads are then added underneath without holding it back.
        showContent();

        // Precondition: getReklama() is non-null, which requestConsent checks before calling. A
        // missing banner id skips only the banner.
        if (appConfig.getReklama().getVersbanner() != null && bannerAdView == null) {
            bannerAdView = new AdView(context);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdUnitId(appConfig.getReklama().getVersbanner());

            bannerAdView.loadAd(adRequest);
            layoutAdView.addView(bannerAdView);
        }

        // Each run creates a new interstitial that replaces any earlier one, loaded with the same
        // adRequest.
        if (appConfig.getReklama().getVersinterstetial() != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(appConfig.getReklama().getVersinterstetial());

            interstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        if (interstitialAd != null) {
            // show is followed at once by a new load, so the next call has another ad to show.
            interstitialAd.show();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Refreshes consent for the configured publisher id. It then either builds adRequest and sets
     * up ads, or falls back to the consent form.
     * Without an ad section, only shows the content.
     */
    private void requestConsent(Context context) {
        // With no ad section, consent is skipped entirely and the content is shown without ads.
        if (appConfig.getReklama() == null) {
            showContent();
            return;
        }

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Consent is requested for the single publisher id taken from the config.
        String[] publisherIds = {appConfig.getReklama().getVerspubid()};

        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Stores the received status in the shared consent information before branching on
                // it.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);

                // Only requests located in the EEA, or of unknown location, depend on the status.
                // Elsewhere a plain request is built whatever the status is.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (appConfig.getReklama() != null) {

                            Bundle extras = new Bundle();
                            // The npa extra set to 1 asks AdMob for non-personalized ads.
                            extras.putString("npa", "1");

                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                            setupAds(context);
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (appConfig.getReklama() != null) {
                            adRequest = new AdRequest.Builder().build();
                            setupAds(context);
                        }
                    } else {
                        // Any other status, such as UNKNOWN, means no choice is on record, so the
                        // form is shown.
                        showConsentForm(context);
                    }
                } else {
                    if (appConfig.getReklama() != null) {
                        adRequest = new AdRequest.Builder().build();
                        setupAds(context);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update also falls back to the form instead of showing content directly.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(Context context) {

        // Left null if the configured policy address is malformed; the form is still built with
        // it.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(appConfig.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only from this callback, once it has loaded.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Reruns the whole consent flow instead of using the status passed here.
                        // The next step then follows freshly requested consent information and may
                        // show the form again.
                        requestConsent(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(Ainf.this, errorDescription, Toast.LENGTH_LONG).show();
                        // Shows the content without ads rather than retrying.
                        showContent();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // build() has already assigned consentForm before load() starts, so the listener can reach
        // it.
        consentForm.load();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and any interstitial is shown after it.
        super.onBackPressed();
        showInterstitial();
    }
}

/*
 * Shows the start screen: it hides the title and status bars, loads settings through Dset and,
 * once settings arrive, fills an image slider and runs the ad-consent check, which then reveals
 * the text, slider and buttons along with banner and interstitial ads. Settings may arrive twice,
 * first from the cached file and again after the download. For that reason the callback guards the
 * slider with sliderPending, while the consent check and ad loading run each time. The ad request
 * built in checkConsent is stored in adRequest and reused by loadAds and showInterstitial, so ads
 * load only after consent is resolved.
 */
package tmpl.swr.met.otsm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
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

public class Amin extends AppCompatActivity {
    @BindView(R.id.layoutSlider)
    SliderLayout layoutSlider;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    /**
     * Holds the four buttons in this order; showContent makes each of them visible.
     */
    @BindViews({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext})
    List<Button> buttonList;

    /**
     * Built in checkConsent from the consent outcome (with the npa extra for non-personalized ads)
     * and reused by every banner and interstitial load.
     */
    private AdRequest adRequest;
    /**
     * Created at most once; the null check in loadAds keeps repeated consent checks from adding a
     * second banner.
     */
    private AdView bannerAdView;
    /**
     * Null until the first Dset callback; the policy button and all ad code read it.
     */
    private Dset.Jsondata settingsData;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Lets setupSlider run only on the first settings callback, even though getSettings can call
     * back twice.
     */
    private Boolean sliderPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.amin);
        // Fills the annotated view fields and click handlers, so it needs the content view to be
        // set first.
        ButterKnife.bind(this);


        // Asks for write access to external storage when it is not yet granted, using request code
        // 1.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

        // The callback can fire at once from the cached file and again after the network download,
        // each time replacing settingsData and rerunning the consent check.
        new Dset(this).getSettings(new Dset.Callback() {
            @Override
            public void onComplete(Dset.Jsondata jsData, Context context) {
                settingsData = jsData;
                if (sliderPending) {
                    sliderPending = false;
                    setupSlider();
                }
                checkConsent(Amin.this);
            }
        });
    }

    @OnClick({R.id.buttonInstructions, R.id.buttonAbout, R.id.buttonPolicy, R.id.buttonNext})
    public void onViewClicked(View view) {
        Intent launchIntent;
        // Instructions and Next both open Aitr; only the policy button skips the interstitial.
        switch (view.getId()) {
            case R.id.buttonInstructions:
                launchIntent = new Intent(this, Aitr.class);
                startActivity(launchIntent);
                showInterstitial();
                break;
            case R.id.buttonAbout:
                launchIntent = new Intent(this, Ainf.class);
                startActivity(launchIntent);
                showInterstitial();
                break;
            case R.id.buttonPolicy:
                // The policy address is the server prefix joined to the path from settings, as
                // built by Dset.Link.
                Uri uri = Uri.parse(settingsData.getLink().getVerspolicyurl());
                Intent policyIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Offers a chooser of apps that can open the link, titled with the pravila string.
                startActivity(Intent.createChooser(policyIntent, getResources().getString(R.string.pravila)));
                break;
            case R.id.buttonNext:
                launchIntent = new Intent(this, Aitr.class);
                startActivity(launchIntent);
                showInterstitial();
                break;
        }
    }

    /**
     * Reveals the main views and hides the loading spinner; it runs on the ad path, when settings
     * have no ad section, and when the consent form fails.
     */
    private void showContent() {
        text.setVisibility(View.VISIBLE);
        text.setMovementMethod(new ScrollingMovementMethod());
        layoutSlider.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++)
            buttonList.get(i).setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    private void setupSlider() {
        // Three slides from the settings image paths, each already prefixed with the server
        // address by its getter.
        String[] strBannerImg = new String[3];
        strBannerImg[0] = settingsData.getRes().getVersimg1();
        strBannerImg[1] = settingsData.getRes().getVersimg2();
        strBannerImg[2] = settingsData.getRes().getVersimg3();

        for (String name : strBannerImg) {
            TextSliderView textSliderView = new TextSliderView(Amin.this);

            // Fit scales each image to the slide bounds.
            textSliderView.image(name).setScaleType(BaseSliderView.ScaleType.Fit);

            layoutSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            layoutSlider.addSlider(textSliderView);
        }
        layoutSlider.startAutoCycle();
    }

    /**
     * Needs adRequest set by checkConsent first. Shows the content, adds a smart banner once if a
     * banner unit id is present, and creates an interstitial if an interstitial unit id is
     * present.
     */
    private void loadAds(Context context) {

        showContent();

        if (settingsData.getReklama().getVersbanner() != null && bannerAdView == null) {

            bannerAdView = new AdView(context);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdUnitId(settingsData.getReklama().getVersbanner());
            bannerAdView.loadAd(adRequest);
            layoutAdView.addView(bannerAdView);

        }

        if (settingsData.getReklama().getVersinterstetial() != null) {

            // Replaced on every call, so a repeat consent check drops the previous interstitial
            // and loads a new one.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(settingsData.getReklama().getVersinterstetial());
            interstitialAd.loadAd(adRequest);

        }
    }

    /**
     * Does nothing when no interstitial was created; otherwise it shows the current ad and starts
     * loading the next one with the same request.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Chooses the ad request from the consent status. With no ad section it shows content without
     * ads. In the EEA or an unknown location, non-personalized builds a request with npa=1,
     * personalized builds a plain one, and any other status opens the consent form. Outside the
     * EEA it builds a plain request. A failed status update also opens the form.
     */
    private void checkConsent(final Context context) {
        if (settingsData.getReklama() == null) {
            showContent();
            return;
        }

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {settingsData.getReklama().getVerspubid()};
        // Marks the user as not under the age of consent before the status request.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Records the fetched status in the shared ConsentInformation instance.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);

                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {

                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                        if (settingsData.getReklama() != null) {
                            Bundle extras = new Bundle();
                            // npa=1 tells the AdMob adapter to serve non-personalized ads.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();

                            loadAds(context);
                        }

                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {

                        if (settingsData.getReklama() != null) {
                            adRequest = new AdRequest.Builder()
                                    .build();

                            loadAds(context);
                        }
                    } else {
                        // The status is neither personalized nor non-personalized, so the user has
                        // to choose.
                        showConsentForm(context);
                    }
                } else {
                    if (settingsData.getReklama() != null) {
                        adRequest = new AdRequest.Builder()
                                .build();

                        loadAds(context);
                    }
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                showConsentForm(context);
            }
        });
    }

    /**
     * Builds a consent form with personalized and non-personalized options and a link to the
     * policy URL. Closing it runs checkConsent again, which reads the chosen status through a
     * fresh update; an error shows a toast and then the content without ads.
     */
    private void showConsentForm(final Context context) {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL(settingsData.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Shown only once loading completes, because load() at the end returns
                        // before the form is ready.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        checkConsent(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(Amin.this, errorDescription, Toast.LENGTH_LONG).show();
                        showContent();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }
}

/*
 * Shows an install screen whose images come from the settings Dset loads, and reveals its content
 * only once ad consent has been settled. onCreate asks Dset for the settings. The callback stores
 * them in appConfig, loads both images with Picasso and calls requestConsent. requestConsent then
 * shows the content directly, builds adRequest and calls setupAds, or opens the consent form, and
 * closing that form runs requestConsent again. The click handler reads its links from appConfig,
 * and the buttons only become visible after appConfig is set. InstallZip does the download and
 * unpacking off the main thread and reports the result in a toast.
 */
package tmpl.swr.met.otsm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fullscreen install screen without a title bar. Its images, text and buttons stay hidden until ad
 * consent is resolved. Install, and the bonus once its rewarded ad is watched, download a zip and
 * unpack it on external storage.
 */
public class Acila extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.imageBonus)
    ImageView imageBonus;
    /**
     * Holds the four buttons in the order of these ids; showContent walks the list to make each
     * one visible.
     */
    @BindViews({R.id.buttonInstall, R.id.buttonBonus, R.id.buttonEmail, R.id.buttonPrev})
    List<Button> buttonList;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;

    /**
     * Stays null until Dset's callback runs; the click handler, requestConsent, setupAds and
     * InstallZip read it without a null check.
     */
    private Dset.Jsondata appConfig;
    /**
     * Built by requestConsent to match the consent answer, with the npa extra for non-personalized
     * ads, and reused by every ad load, including the interstitial reload.
     */
    private AdRequest adRequest;
    private ConsentForm consentForm;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * Stays null when the config has no rewarded unit, and then the bonus button does nothing.
     */
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.acila);
        // Fills the annotated fields and the click handler from the layout that was just set, so
        // it must come after setContentView.
        ButterKnife.bind(this);

        // Everything else waits on this callback: appConfig is set only here, and consent, ads and
        // showContent all follow from requestConsent.
        new Dset(Acila.this).getSettings(new Dset.Callback() {
            @Override
            public void onComplete(Dset.Jsondata jsondata, Context context) {
                appConfig = jsondata;
                Picasso.with(context).load(appConfig.getRes().getVersimgmain()).into(image);
                Picasso.with(context).load(appConfig.getRes().getVersimgbonus()).into(imageBonus);
                requestConsent(Acila.this);
            }
        });
    }

    @OnClick({R.id.buttonInstall, R.id.buttonBonus, R.id.buttonEmail, R.id.buttonPrev})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonInstall:
                // The main zip URL becomes args[0] of InstallZip.
                new InstallZip().execute(appConfig.getLink().getVerszipurl());
                break;

            case R.id.buttonBonus:
                // The bonus zip is installed only once the rewarded ad grants its reward.
                if (rewardedAd != null) {
                    rewardedAd.show(this, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            // Unpacks into the same folder as the main install; only the zip URL
                            // differs.
                            new InstallZip().execute(appConfig.getLink().getVersbonuxzipurl());
                        }
                    });
                }
                break;

            case R.id.buttonEmail:
                // ACTION_SENDTO with a mailto: Uri is answered only by mail apps; the address
                // comes from the config's versemail.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + appConfig.getRazrab().getVersemail()));
                startActivity(Intent.createChooser(mail, getResources().getString(R.string.email)));
                break;

            case R.id.buttonPrev:
                // Going through onBackPressed also shows an interstitial, as the override below
                // does.
                onBackPressed();
                break;
        }
    }

    /**
     * Reveals the hidden views and hides the progress indicator. It is called wherever consent
     * handling ends: no ad section, ads set up, or the form failing to load.
     */
    private void showContent() {
        image.setVisibility(View.VISIBLE);
        imageBonus.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    private void setupAds(Context context) {
        // The content shows first, so the screen works whether or not any ad unit is configured or
        // loads.
        showContent();

        // Each ad type loads only when its unit id is in the config. The bannerAdView check means
        // a second consent answer adds no second banner to layoutAdView.
        if (appConfig.getReklama().getVersbanner() != null && bannerAdView == null) {
            bannerAdView = new AdView(context);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setAdUnitId(appConfig.getReklama().getVersbanner());

            bannerAdView.loadAd(adRequest);
            layoutAdView.addView(bannerAdView);
        }

        // Unlike the banner, the interstitial and rewarded ads are rebuilt on every setupAds call
        // and replace the earlier ones.
        if (appConfig.getReklama().getVersinterstetial() != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(appConfig.getReklama().getVersinterstetial());

            interstitialAd.loadAd(adRequest);
        }

        if (appConfig.getReklama().getVersreward() != null) {
            rewardedAd = new RewardedAd(this, appConfig.getReklama().getVersreward());
            rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback());
        }
    }

    /**
     * Shows the current interstitial and at once starts loading the next with the same adRequest,
     * so each back press can show one.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void requestConsent(Context context) {
        // Without a reklama section, no consent is asked and no ad is built; the content just
        // shows.
        if (appConfig.getReklama() == null) {
            showContent();
            return;
        }

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Consent is asked for the config's single publisher id only.
        String[] publisherIds = {appConfig.getReklama().getVerspubid()};

        // Marks the user as not under the age of consent before the update is requested.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Stores the fetched status in the shared ConsentInformation so later checks see
                // it.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);

                // Consent is asked only in the EEA or when the location is unknown; elsewhere
                // personalized ads are requested at once. For example, in the EEA an UNKNOWN
                // status opens the form, and picking non-personalized there leads back here with
                // NON_PERSONALIZED.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (appConfig.getReklama() != null) {

                            Bundle extras = new Bundle();
                            // The npa extra set to "1" asks AdMob for non-personalized ads.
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
                // A failed update opens the form, whether or not the user is in the EEA, rather
                // than showing the content.
                showConsentForm(context);
            }
        });
    }

    private void showConsentForm(Context context) {

        // A malformed policy URL leaves privacyUrl null, and the form is still built with it.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(appConfig.getLink().getVerspolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Kept in a field because the loaded callback calls show on it after load has finished.
        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Asks for consent info again, so the stored choice goes through the
                        // normal path to adRequest and setupAds.
                        requestConsent(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form that cannot load is toasted and the content shown without ads;
                        // adRequest stays unset.
                        Toast.makeText(Acila.this, errorDescription, Toast.LENGTH_LONG).show();
                        showContent();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading runs asynchronously; the form appears from onConsentFormLoaded.
        consentForm.load();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity on a plain back press; showInterstitial still runs after it
        // and shows the ad if one was set up.
        super.onBackPressed();
        showInterstitial();
    }

    /**
     * Downloads the zip at the given URL and unpacks it under the config's versunzipurl on
     * external storage, then says whether that worked.
     */
    private class InstallZip extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            // The target folder is versunzipurl taken relative to the external storage root, and
            // entry names are joined to it as they stand. For example, otsm/files and entry
            // data/level.txt give otsm/files/data/level.txt under that root.
            File folder = new File(Environment.getExternalStorageDirectory(), appConfig.getLink().getVersunzipurl());
            int files = 0;

            // The download streams straight into the unzipper, so nothing is saved before
            // unpacking. Any failure to connect, read or write ends in false.
            try (ZipInputStream zip = new ZipInputStream(new URL(args[0]).openStream())) {
                byte[] buf = new byte[1024];
                ZipEntry entry;
                // getNextEntry also moves the stream to that entry's data, so the read loop below
                // copies one entry until read returns -1 at its end.
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parents are made for file entries too, because a zip need not list a folder
                    // before the files inside it.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int numRead;
                        while ((numRead = zip.read(buf)) != -1) {
                            out.write(buf, 0, numRead);
                        }
                    }
                    // Only file entries are counted, so a zip that holds only folders also reports
                    // failure.
                    files++;
                }
            } catch (Exception ex) {
                return false;
            }
            // Data that is no zip at all holds no entries.
            return files > 0;
        }

        @Override
        protected void onPostExecute(Boolean installed) {
            // Runs on the main thread, so it can toast; the result picks one of the two messages.
            Toast.makeText(Acila.this, installed ? R.string.installed : R.string.install_failed, Toast.LENGTH_LONG).show();
        }
    }
}

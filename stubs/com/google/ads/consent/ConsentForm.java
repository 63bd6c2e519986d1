package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad consent SDK (served nowhere): load() reports loaded, or an error while the
 * device has no network; show() opens a plain dialog with the builder's options; a pick stores
 * that status and reports the form closed.
 */
public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * The SDK fetches form content online; this only checks connectivity, then reports loaded.
     */
    public void load() {
        NetworkInfo network = ((ConnectivityManager) builder.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            builder.listener.onConsentFormError("No network");
            return;
        }
        builder.listener.onConsentFormLoaded();
    }

    public void show() {
        final List<ConsentStatus> options = builder.options;
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).name().toLowerCase().replace('_', '-') + " ads";
        }
        new AlertDialog.Builder(builder.context).setTitle("Ad consent").setCancelable(false)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentInformation.getInstance(builder.context).setConsentStatus(options.get(which));
                        // Always false: unlike the SDK, this offers no ad-free option.
                        builder.listener.onConsentFormClosed(options.get(which), false);
                    }
                }).show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final List<ConsentStatus> options = new ArrayList<>();
        private ConsentFormListener listener;

        /**
         * The privacy URL is ignored; the SDK's form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the ad consent SDK (served nowhere): one per app, the status kept in
 * SharedPreferences (UNKNOWN at first); the EEA is told from the device locale's country.
 */
public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private static ConsentInformation instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        preferences.edit().putBoolean("underAge", underAgeOfConsent).apply();
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }

    /**
     * No server call as in the SDK: reports the stored status, UNKNOWN if unset.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds.length == 0 || Arrays.asList(publisherIds).contains(null)) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
            return;
        }
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                preferences.getString("status", ConsentStatus.UNKNOWN.name())));
    }

    /**
     * The SDK learns this from its server; here the locale country decides, with an empty one
     * counting as EEA.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() || EEA.contains(country);
    }
}

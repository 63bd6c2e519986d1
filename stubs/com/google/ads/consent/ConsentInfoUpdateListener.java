package com.google.ads.consent;

/** Stand-in for the ad consent SDK (served nowhere): told the outcome of a status update. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}

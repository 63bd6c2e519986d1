package com.google.ads.consent;

/** Stand-in for the ad consent SDK (served nowhere): told what the consent form does. */
public interface ConsentFormListener {
    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}

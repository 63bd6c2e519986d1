package com.google.ads.consent;

/** Stand-in for the ad consent SDK (served nowhere): the user's consent to ads. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

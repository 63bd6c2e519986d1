package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads' AdMob adapter: only the key that request extras are kept under. */
public class AdMobAdapter {
}

package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): told of a rewarded ad's loading. */
public class RewardedAdLoadCallback {
}

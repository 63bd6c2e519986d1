package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): the reward a rewarded ad grants. */
public interface RewardItem {
}

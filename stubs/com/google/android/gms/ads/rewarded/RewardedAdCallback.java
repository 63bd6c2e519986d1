package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): told when a shown rewarded ad grants its reward. */
public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);
}

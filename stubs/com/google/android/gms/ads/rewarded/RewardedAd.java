package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): shown after loadAd, it opens a plain placeholder and grants its reward. No network. */
public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        loaded = true;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        new AlertDialog.Builder(activity).setMessage("Rewarded ad: " + adUnitId)
                .setPositiveButton(android.R.string.ok, null).show();
        callback.onUserEarnedReward(new RewardItem() {
        });
    }
}

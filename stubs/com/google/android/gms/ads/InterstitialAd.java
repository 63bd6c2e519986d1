package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): show() opens a plain placeholder, only after loadAd. No network. */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        new AlertDialog.Builder(context).setMessage("Interstitial ad: " + adUnitId)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): a banner that, once loaded, shows a placeholder naming its unit id. No network. */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad: " + adUnitId);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}

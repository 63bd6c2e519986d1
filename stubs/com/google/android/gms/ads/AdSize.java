package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (an ad service, not rebuilt): a banner size. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}

/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.nativead.NativeAd (AdMob
 * can't be had here). No native ad ever loads, so no instance is ever handed out.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

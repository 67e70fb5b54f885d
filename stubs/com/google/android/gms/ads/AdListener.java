/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (AdMob can't be
 * had here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}

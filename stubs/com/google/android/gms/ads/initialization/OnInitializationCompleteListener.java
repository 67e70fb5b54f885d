/*
 * Stand-in for the Google Mobile Ads SDK's
 * com.google.android.gms.ads.initialization.OnInitializationCompleteListener (AdMob can't be had
 * here).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

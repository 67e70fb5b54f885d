/*
 * Stand-in for the Google Mobile Ads SDK's
 * com.google.android.gms.ads.initialization.InitializationStatus (AdMob can't be had here).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

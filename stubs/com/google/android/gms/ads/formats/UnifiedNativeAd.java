/*
 * Stand-in for the old Google Mobile Ads SDK type com.google.android.gms.ads.formats.UnifiedNativeAd
 * (AdMob can't be had here); the app only declares a field of this type.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}

/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the ad network can't be had
 * here): an ad that never loads.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }
}

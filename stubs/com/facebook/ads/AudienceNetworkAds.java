/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (the ad network
 * can't be had here): initialisation only records that it was asked for; no ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}

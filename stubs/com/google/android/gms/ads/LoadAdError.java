/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.LoadAdError (AdMob can't be
 * had here). Every load of the stand-ins reports one: no ad ever loads.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.rewarded.RewardItem (AdMob
 * can't be had here).
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}

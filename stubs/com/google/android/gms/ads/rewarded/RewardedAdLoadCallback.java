/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
 * (AdMob can't be had here).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

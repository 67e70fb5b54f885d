/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.OnUserEarnedRewardListener
 * (AdMob can't be had here).
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}

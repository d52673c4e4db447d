// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: told when the
// user earned the reward of a shown ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}

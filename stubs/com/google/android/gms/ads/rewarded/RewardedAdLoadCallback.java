// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: told whether a
// rewarded ad loaded; both callbacks do nothing until overridden.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

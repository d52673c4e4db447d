package org.cocos2dx.javascript;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Load state and loaded ad of one rewarded ad name, kept by GoogleRewardedVideoAdHelper.
 */
public class RewardedAdMapData {

    /**
     * In life-cycle order: the script reads the ordinals through getAdLoadStatusEx, so the order
     * must not change.
     */
    public enum Status {
        Unknown,
        Loading,
        LoadFinish,
        LoadFail
    }

    public Status status = Status.Unknown;
    public RewardedAd rewardAd = null;

    public RewardedAdMapData setRewardAd(RewardedAd rewardAd) {
        this.rewardAd = rewardAd;
        return this;
    }

    public RewardedAdMapData setStatus(Status status) {
        this.status = status;
        return this;
    }

    public boolean isLoaded() {
        return status == Status.LoadFinish && rewardAd != null;
    }
}

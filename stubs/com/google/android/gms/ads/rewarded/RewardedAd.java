// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: a load answers
// later on the main looper, loaded for any non-empty unit id; a show runs the whole full-screen
// sequence at once, and fails for an ad that was shown before.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    private static final String TAG = "RewardedAd";
    private static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private ServerSideVerificationOptions serverSideVerificationOptions;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    Log.d(TAG, "load failed: empty ad unit id");
                    // Code 1 is the SDK's invalid-request error.
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id.", ERROR_DOMAIN,
                            null, new ResponseInfo()));
                } else {
                    Log.d(TAG, "loaded " + adUnitId);
                    loadCallback.onAdLoaded(new RewardedAd());
                }
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        serverSideVerificationOptions = options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            // Code 1 is FullScreenContentCallback's ad-reused error.
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                    new AdError(1, "The ad has already been shown.", ERROR_DOMAIN));
            return;
        }
        shown = true;
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        rewardListener.onUserEarnedReward(new RewardItem() {
        });
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}

// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: initializing
// answers at once, and the request configuration is kept for AdRequest.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static final String TAG = "MobileAds";

    static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * The inspector closes at once without an error.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.d(TAG, "openAdInspector");
        listener.onAdInspectorClosed(null);
    }
}

// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: told when
// MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}

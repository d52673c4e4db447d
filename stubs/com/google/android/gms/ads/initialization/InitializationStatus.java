// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: the (empty)
// status MobileAds.initialize reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

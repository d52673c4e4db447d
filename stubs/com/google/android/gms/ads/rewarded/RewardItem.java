// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: the (empty)
// reward a user earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

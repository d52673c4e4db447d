// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: told when the ad
// inspector closes; error is null when it closed normally.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {

    void onAdInspectorClosed(AdInspectorError error);
}

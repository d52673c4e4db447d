// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: the error the ad
// inspector closes with.
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {

    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

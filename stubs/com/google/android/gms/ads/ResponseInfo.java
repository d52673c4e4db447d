// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: the (empty)
// response information of an ad request.
package com.google.android.gms.ads;

public final class ResponseInfo {
}

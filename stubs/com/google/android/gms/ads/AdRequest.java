// Plain stand-in for Google Mobile Ads, which is not served and is an ad service: an ad request,
// which knows whether this device is a test device.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdRequest {

    /**
     * This device's id is the MD5 hash of ANDROID_ID (a null one counts as ""), in upper-case hex;
     * it is a test device when that id is among the ids given to MobileAds.setRequestConfiguration.
     */
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((androidId == null ? "" : androidId).getBytes(StandardCharsets.UTF_8));
            String deviceId = String.format("%032X", new BigInteger(1, digest));
            return MobileAds.requestConfiguration.testDeviceIds.contains(deviceId);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

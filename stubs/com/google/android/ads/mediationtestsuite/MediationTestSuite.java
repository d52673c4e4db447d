// Plain stand-in for the Google Mobile Ads mediation test suite, which is not served and is part
// of an ad service: launching it only logs.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {

    private static final String TAG = "MediationTestSuite";

    public static void launch(Context context) {
        Log.d(TAG, "launch");
    }
}

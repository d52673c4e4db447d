/*
 * Handles the install-referrer broadcast and extracts the referrer string by one of two routes,
 * chosen by the installed Play Store version code. Below the threshold it reads the "referrer"
 * extra from the broadcast intent itself. Otherwise it connects through
 * GoogleInstallReferrerHelper and takes the referrer that helper reports on success. Both routes
 * end in sendRefToServer, and its isNew flag tells them apart.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.android.installreferrer.api.ReferrerDetails;

public class InstallRefererReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallRefererReceiver";

    private GoogleInstallReferrerHelper mGoogleInstallReferrer = new GoogleInstallReferrerHelper();
    private Context mContext;
    private Intent mIntent;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "onReceive");

        try {
            int playStoreVersion = getGooglePlayVersionCode(context);
            // The context and intent are stored before branching because getInstallReferrerData
            // reads mIntent instead of taking a parameter.
            mContext = context;
            mIntent = intent;

            // When the Play Store package is missing, getGooglePlayVersionCode returns -1, which
            // is below the threshold, so those devices take the broadcast-extras route.
            if (playStoreVersion < 80837300) {
                Log.d(TAG, "get old install referrer data");
                getInstallReferrerData();
            } else {
                Log.d(TAG, "get new install referrer data");
                // On the newer path the helper supplies the referrer. An empty one is only logged.
                mGoogleInstallReferrer.setContext(context).connect(new GoogleInstallReferrerHelper.ConnectListener() {
                    @Override
                    public void onSuccess(ReferrerDetails referrerDetails) {
                        if (mGoogleInstallReferrer.getInstallReferrer().isEmpty() ) {
                            Log.d(TAG, "install referrer is empty");
                        } else {
                            sendRefToServer(mGoogleInstallReferrer.getInstallReferrer(), true);
                        }
                    }
                });
            }
        } catch(Exception ex) {
            // Any exception from either route is caught and logged here, so onReceive returns
            // normally.
            ex.printStackTrace();
            Log.d(TAG, ex.toString());
        }
    }

    private void getInstallReferrerData()
    {
        Log.i(TAG, "getInstallReferrerData");
        Bundle extras = mIntent.getExtras();
        // With no extras nothing is sent. A bundle without the key gives a null referrer, which is
        // still passed on.
        if(extras != null)
        {
            String referrer = extras.getString("referrer");
            sendRefToServer(referrer, false);
        }
    }

    private int getGooglePlayVersionCode(Context context) {
        Log.i(TAG, "getGooglePlayVersionCode");
        try {
            PackageInfo googlePlayPackage = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return googlePlayPackage.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void sendRefToServer(String referrer, boolean isNew) {
        Log.d(TAG, "sendRefToServer referrer: "+referrer);
    }

}

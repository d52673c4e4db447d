/*
 * Fetches the Play Store install referrer once per connect and keeps the last value read for later
 * getInstallReferrer calls. The shared instance is used as
 * getInstance().setContext(ctx).connect(listener), since connect builds its client from the stored
 * context; the answer arrives asynchronously in the state listener, not on return from connect.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * Reads the install referrer from the Play Store through the Install Referrer library. Call
 * setContext before connect.
 */
public class GoogleInstallReferrerHelper {
    private static final String TAG = "GoogleInstallReferrer";
    private static GoogleInstallReferrerHelper instance = null;
    private Context mContext = null;
    /**
     * Shared between connect's listener and getInstallReferrer; replaced on each successful read.
     */
    private String mInstallReferrer = "";

    public interface ConnectListener {
        void onSuccess(ReferrerDetails referrerDetails);
    }

    /**
     * Public, so a separate instance can be made; it keeps its own referrer, apart from the one
     * getInstance returns.
     */
    public GoogleInstallReferrerHelper() {
    }

    public static GoogleInstallReferrerHelper getInstance() {
        if (instance == null) {
            instance = new GoogleInstallReferrerHelper();
        }
        return instance;
    }

    public GoogleInstallReferrerHelper setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * On OK the referrer is kept, listener gets the details and the connection is ended. Any other
     * answer is only logged.
     */
    public void connect(final ConnectListener listener) {
        // A new client per call, ended again only on the OK path.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(mContext).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        mInstallReferrer = details.getInstallReferrer();
                        Log.d(TAG, "install referrer: " + mInstallReferrer);
                        // The listener is told only after the referrer is stored, so it may
                        // already call getInstallReferrer.
                        listener.onSuccess(details);
                    } catch (RemoteException e) {
                        Log.e(TAG, "getInstallReferrer failed: " + e.toString());
                    }
                    // Runs after the catch too, so a failed read also ends the connection.
                    client.endConnection();
                } else {
                    Log.w(TAG, "onInstallReferrerSetupFinished responseCode: " + responseCode);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // No reconnect is attempted; a later connect starts a new client.
                Log.w(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * The referrer kept by the last successful connect, "" before one came.
     */
    public String getInstallReferrer() {
        return mInstallReferrer;
    }
}

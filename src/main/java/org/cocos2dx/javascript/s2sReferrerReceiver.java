/*
 * init stores the activity and marks the instance ready; setReferrer may come before or after it,
 * since execute reads mReferrer only when it runs.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.ixlavio.poker.R;

/**
 * Reports the referrer server to server: execute posts it as the body to R.string.referrer_url
 * through the AppActivity given to init.
 */
public class s2sReferrerReceiver {
    private static final String TAG = "s2sReferrerReceiver";
    private static s2sReferrerReceiver instance = null;
    private Activity mActivity = null;
    /**
     * Set by init and never cleared; isInit reports it.
     */
    private boolean mInit = false;
    private String mReferrer = "";

    public static s2sReferrerReceiver getInstance() {
        if (instance == null) {
            instance = new s2sReferrerReceiver();
        }
        return instance;
    }

    public boolean isInit() {
        return mInit;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mInit = true;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public void execute() {
        // Needs init first, and the activity must be an AppActivity, or the cast below throws
        // ClassCastException.
        String url = mActivity.getString(R.string.referrer_url);
        Log.d(TAG, "execute url: " + url + " referrer: " + mReferrer);
        ((AppActivity) mActivity).startThreadGetHttpData(url, "POST", mReferrer);
    }
}

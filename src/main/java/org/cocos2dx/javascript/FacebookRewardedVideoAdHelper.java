package org.cocos2dx.javascript;

import android.app.Activity;

/**
 * Only joined to AppActivity's life cycle: the code makes no Audience Network call. It holds the
 * activity from init until destroy.
 */
public class FacebookRewardedVideoAdHelper {
    private static FacebookRewardedVideoAdHelper instance = null;
    private Activity mActivity = null;

    public static FacebookRewardedVideoAdHelper getInstance() {
        if (instance == null) {
            instance = new FacebookRewardedVideoAdHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void destroy() {
        mActivity = null;
    }
}

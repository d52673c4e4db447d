package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

/**
 * Only joined to AppActivity's life cycle: the code makes no purchase call. It holds the activity
 * from init until onDestroy.
 */
public class GooglePayHelper {
    private static GooglePayHelper instance = null;
    private Activity mActivity = null;

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mActivity = null;
    }
}

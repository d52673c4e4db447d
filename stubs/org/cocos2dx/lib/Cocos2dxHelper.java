/*
 * Plain stand-in for the Cocos2d-x engine's helper, which is not rebuilt here: it reaches the
 * running engine activity and its writable folder.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}

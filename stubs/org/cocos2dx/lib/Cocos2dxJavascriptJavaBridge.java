/*
 * Plain stand-in for the Cocos2d-x JavaScript engine, which is not rebuilt here: a script handed
 * to it is logged under its own tag instead of evaluated.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}

package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A notification's click lands here. AppActivity is started carrying the message's title, body
 * and url, which GetFcmData hands to the script.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationClick";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        Intent launch = new Intent(context, AppActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtras(intent);
        context.startActivity(launch);
    }
}

/*
 * Receives Firebase Cloud Messaging traffic for the app. A data payload that carries both "title"
 * and "body" becomes a local notification. Tapping that notification sends a broadcast to
 * NotificationClickReceiver with the title, the body and the optional url. A notification payload
 * is only logged. New registration tokens are kept in the static Token field and copied to
 * AppActivity.mFcmToken once setAppActivity has supplied an activity.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlavio.poker.R;

import java.util.Map;

public class MFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "FCMService";

    /**
     * Notification id used when a message has no "from_uid". Messages that share an id replace
     * each other's notification.
     */
    public static int NOTIFICATION_ID = 10086;

    public static String Token ;
    private NotificationManager mNotificationManager;
    /**
     * Static, so every service instance sees the activity that setAppActivity set once. It is read
     * only by the token copy below.
     */
    private static  AppActivity mActivity = null;
    public static void setAppActivity(AppActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0)
        {
            Log.d(TAG, "Message data payload: " + data);
            String title = data.get("title");
            String message = data.get("body");
            String url = data.get("url");
            String notification_id = data.get("from_uid");
            if ((title != null) && (message != null))
            {
                // from_uid becomes the notification id, for example "42" gives id 42, and a
                // missing key gives 10086. The value has to be a decimal int, because
                // Integer.parseInt throws NumberFormatException otherwise, and this call is not
                // inside a try.
                int uid = notification_id == null ? NOTIFICATION_ID : Integer.parseInt(notification_id);
                sendNotification(title, message, url, uid);
            }
        }

        // Notification payloads are only logged; the data payload above is what produces the local
        // notification.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null)
        {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token)
    {
        Log.e(TAG, "new Token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token)
    {
        // Token keeps the newest token. AppActivity.mFcmToken gets each new token, but only after
        // setAppActivity has been called.
        Token = token;

        if (mActivity == null) {
            return;
        }
        AppActivity.mFcmToken = token;

    }

    private void sendNotification(String title, String message, String url, int uid)
    {
        Log.i(TAG, "sendNotification: "+title+ " "+message+" "+url);
        try {
            // The manager is fetched on every call. Any exception while building or posting is
            // caught at the end, and that notification is then not shown.
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(MFirebaseMessagingService.this, NotificationClickReceiver.class);

            intent.putExtra("title", title);
            intent.putExtra("body", message);
            intent.putExtra("url", url);
            // The uid as request code gives each notification its own PendingIntent, so a click
            // carries that message's title, body and url. FLAG_UPDATE_CURRENT refreshes the extras
            // when a new message reuses the uid.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MFirebaseMessagingService.this,uid,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            // From Android 8.0 (O) a channel is required. Creating an existing channel id again
            // does not make a second channel, so it is created on every message. Importance LOW
            // shows the notification without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "channel_1";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "gcm", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder builder = new Notification.Builder(MFirebaseMessagingService.this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                notification = builder.build();

                // Cancelling before notify removes any earlier notification with the same uid, so
                // the new message is posted afresh instead of updating the old one in place.
                mNotificationManager.cancel(uid);
                mNotificationManager.notify(uid, notification);
            }
            else
            {
                // Older versions use the compat builder with no channel. DEFAULT_ALL turns on the
                // default sound, vibration and lights, and BigTextStyle lets a long body expand.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MFirebaseMessagingService.this)

                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setContentIntent(pendingIntent);

                mNotificationManager.cancel(uid);
                mNotificationManager.notify(uid, notificationBuilder.build());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
}

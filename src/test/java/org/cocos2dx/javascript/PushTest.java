package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {
    @Test
    public void dataMessageNotificationClickOpensAppWithItsData() throws Exception {
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        service.onNewToken("token-2");
        assertEquals("token-1", AppActivity.getNewToken());
        assertEquals("token-2", AppActivity.getFcmToken());

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "Bonus").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "Bonus")
                .addData("body", "Chips for you").addData("url", "https://example.org/b").addData("from_uid", "42").build());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(42);
        notification.contentIntent.send();
        // Android hands the click to the receiver that the manifest declares.
        Intent click = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(NotificationClickReceiver.class.getName(), click.getComponent().getClassName());
        new NotificationClickReceiver().onReceive(activity.getApplication(), click);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        JSONObject data = new JSONObject(launch(opened).GetFcmData());
        assertEquals("Bonus", data.getString("title"));
        assertEquals("Chips for you", data.getString("body"));
        assertEquals("https://example.org/b", data.getString("url"));
    }
}

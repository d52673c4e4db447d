/*
 * Runs the messaging service as the platform would and follows a data message from notification to
 * app. New tokens become visible through AppActivity, and messages with a from_uid show a
 * notification whose id is that uid. A click goes through NotificationClickReceiver to an activity
 * start carrying the message's data. A click while the game runs reaches onNewIntent, and a click
 * given to a fresh launch reaches the new activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends AppTestBase {
    private static RemoteMessage message(String uid, String title, String body) {
        return new RemoteMessage.Builder("sender@fcm").addData("title", title).addData("body", body)
                .addData("url", "https://example.org/" + uid).addData("from_uid", uid).build();
    }

    /** Clicks notification uid and hands the click to the receiver, as Android does. */
    private Intent click(int uid) throws Exception {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Sending the content intent records a broadcast, and the latest one must target
        // NotificationClickReceiver. The test then calls the receiver itself and returns the
        // activity it starts.
        shadowOf(notifications).getNotification(uid).contentIntent.send();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent click = broadcasts.get(broadcasts.size() - 1);
        assertEquals(NotificationClickReceiver.class.getName(), click.getComponent().getClassName());
        new NotificationClickReceiver().onReceive(activity.getApplication(), click);
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static void assertOpened(String uid, String title, String body, String fcmData) throws Exception {
        JSONObject data = new JSONObject(fcmData);
        assertEquals(title, data.getString("title"));
        assertEquals(body, data.getString("body"));
        assertEquals("https://example.org/" + uid, data.getString("url"));
    }

    @Test
    public void dataMessageNotificationClickOpensAppWithItsData() throws Exception {
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();
        // Only the latest token is kept, so both getters return token-2.
        service.onNewToken("token-1");
        service.onNewToken("token-2");
        assertEquals("token-2", AppActivity.getNewToken());
        assertEquals("token-2", AppActivity.getFcmToken());

        // This message lacks body, url and from_uid and shows no notification, so three messages
        // yield two notifications.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "Bonus").build());
        service.onMessageReceived(message("5101", "Table 9 is waiting", "Seat open"));
        service.onMessageReceived(message("5102", "Weekly freeroll", "Starts at 8"));
        assertEquals(2, shadowOf(activity.getSystemService(NotificationManager.class)).size());

        // While the game runs, singleTask hands the click to the running activity's onNewIntent.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        controller.newIntent(click(5101));
        assertEquals(call("onActivityNewIntent", ""), lastScript());
        // GetFcmData returns the clicked message's data as JSON, with title, body and url intact.
        assertOpened("5101", "Table 9 is waiting", "Seat open", AppActivity.GetFcmData());

        // Launching a fresh activity with the second click's intent gives that activity the second
        // message's data.
        assertOpened("5102", "Weekly freeroll", "Starts at 8", launch(click(5102)).GetFcmData());
    }
}

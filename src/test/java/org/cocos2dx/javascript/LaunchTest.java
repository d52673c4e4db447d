/*
 * Checks what launching AppActivity sets up and how native boot callbacks change the screen. The
 * engine surface sits in a frame with a splash layout above it; boot finish fades and removes the
 * splash, and reboot brings it back. Also checks the version code kept in the engine's local
 * storage, the deletion of hot-update assets when that code changes, and that a VIEW intent's link
 * is kept until cleared.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlavio.poker.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class LaunchTest extends AppTestBase {
    private ViewGroup frame() {
        // The frame is the surface's parent. Child 1 is the splash while it is shown, and after
        // removal exactly one child remains.
        return (ViewGroup) activity.getGLSurfaceView().getParent();
    }

    @Test
    public void launchShowsEngineFrameWithSplashAndAsksStartupPermission() {
        assertTrue(activity.getGLSurfaceView() instanceof Cocos2dxGLSurfaceView);
        assertTrue(frame().getChildAt(1) instanceof ConstraintLayout);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Startup requests READ_PHONE_STATE with code 3. A granted result sends no script, while a
        // denied one calls onRequestPermissionsFail.
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(activity, AppActivity.getContext());
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, scripts().size());
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(call("onRequestPermissionsFail", ""), lastScript());
    }

    /** Boot finish: whether the splash was seen partly faded before it was removed. */
    private boolean bootFinishFades() throws Exception {
        View splash = frame().getChildAt(1);
        AppActivity.nativeBootFinish();
        boolean faded = false;
        // Polls up to 400 times with 5 ms sleeps, about 2 seconds, idling the looper each time so
        // the fade can advance. Any alpha strictly between 0 and 1 counts as a partly faded frame.
        for (int i = 0; i < 400 && splash.getParent() != null; i++) {
            Thread.sleep(5);
            idle();
            faded |= splash.getAlpha() > 0f && splash.getAlpha() < 1f;
        }
        assertEquals(1, frame().getChildCount());
        return faded;
    }

    @Test
    public void bootFinishFadesSplashOutAndRebootShowsItAgain() throws Exception {
        assertTrue(bootFinishFades());
        // Reboot puts the splash back at index 1, so the second boot finish must fade it again.
        AppActivity.nativeReboot();
        idle();
        assertTrue(frame().getChildAt(1) instanceof ConstraintLayout);
        assertTrue(bootFinishFades());
    }

    private static String storedVersionCode() {
        // Opens the same database and table the app uses, reads LAST_VER_CODE, and closes storage
        // again before returning.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        String code = Cocos2dxLocalStorage.getItem("LAST_VER_CODE");
        Cocos2dxLocalStorage.destroy();
        return code;
    }

    @Test
    public void firstRunStoresVersionCodeAndChangedCodeDeletesHotUpdateAssets() throws Exception {
        File assets = new File(activity.getFilesDir(), "blackjack-remote-asset/src");
        assertTrue(assets.mkdirs());
        assertTrue(new File(assets, "main.js").createNewFile());
        // Deleting the database makes the next launch a first run. With no stored code, the
        // hot-update folder must survive and 37 is written.
        activity.deleteDatabase("jsb.sqlite");
        launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(assets.exists());
        assertEquals("37", storedVersionCode());

        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        // Storing an older code, 36, makes the next launch see a change. It deletes the whole
        // blackjack-remote-asset folder and then stores 37 again.
        Cocos2dxLocalStorage.setItem("LAST_VER_CODE", "36");
        Cocos2dxLocalStorage.destroy();
        launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(assets.getParentFile().exists());
        assertEquals("37", storedVersionCode());
    }

    @Test
    public void deepLinkIsKeptUntilCleared() {
        String link = "https://links.example/invite?id=7&c=abc";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(link, AppActivity.getInviteUriContent());
        AppActivity.clearInviteUriContent();
        assertEquals("", AppActivity.getInviteUriContent());
        String next = "https://links.example/invite?id=8&c=def";
        // newIntent on the running activity replaces the cleared link with the new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
        assertEquals(next, AppActivity.getInviteUriContent());
    }
}

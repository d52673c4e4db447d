/*
 * Robolectric tests for AppActivity's static device queries: app version and debug flag, the
 * Android id, the terminal and screen JSON, the connection type read from ConnectivityManager, and
 * the battery text built from the battery broadcast. Each test sets the fake system state first
 * and then reads the value back.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceFactsTest extends AppTestBase {
    @Test
    public void appAndDeviceFactsComeFromManifestSettingsAndBuild() throws Exception {
        assertEquals("1.4.8", AppActivity.getVersionName());
        assertEquals(37, AppActivity.getVersionCode());
        assertEquals("com.ixlavio.poker", AppActivity.getPackageTypeByName());
        // isDebug reads FLAG_DEBUGGABLE on each call, so setting the flag on the live
        // ApplicationInfo flips the answer.
        assertFalse(AppActivity.isDebug());
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AppActivity.isDebug());
        // The id comes from Settings.Secure, so writing it there is enough.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", AppActivity.getAndroidID());
        JSONObject terminal = new JSONObject(AppActivity.getTerminalInfo());
        assertEquals(Build.MODEL, terminal.getString("model"));
        assertEquals(Build.VERSION.RELEASE, terminal.getString("version"));
        JSONObject other = new JSONObject(AppActivity.getOtherDeviceInfo());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, other.getInt("width"));
        assertTrue(other.has("timezone"));
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Both the detailed and the coarse state follow connected, with subtype 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkStatusPrefersMobileThenWifi() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        // Mobile wins: with both up the status is 1.
        assertEquals(1, AppActivity.getConnectStatus());
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // Mobile down and wifi up gives 2.
        assertEquals(2, AppActivity.getConnectStatus());
        // Reachable while wifi is up, even with mobile down.
        assertTrue(AppActivity.networkReachable());
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        // Neither up gives 0.
        assertEquals(0, AppActivity.getConnectStatus());
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A missing mobile entry counts as not connected, so wifi alone still gives 2.
        assertEquals(2, AppActivity.getConnectStatus());
        connectivity.setActiveNetworkInfo(null);
        // Reachability follows the active network only; with none it is false while wifi info
        // still reads connected.
        assertFalse(AppActivity.networkReachable());
    }

    @Test
    public void batteryStatusComesFromTheStickyBroadcast() {
        // Sent sticky, so a read after the send still finds it.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Format is level_scale_status text, with BATTERY_STATUS_CHARGING shown as "under charge".
        assertEquals("85_100_under charge", AppActivity.getBatteryStatusInfo());
    }
}

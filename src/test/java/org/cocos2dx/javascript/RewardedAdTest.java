/*
 * Checks the rewarded-ad helper's static Ex entry points: load status codes, the script callbacks
 * for load, show and failure, the need for a Play services package, and test-device gating in
 * debuggable builds. Also checks the advertising id and how showWebView handles a market URL.
 * fresh returns the scripts recorded so far and then clears the log, so each check sees only what
 * followed the previous one.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GoogleRewardedVideoAdHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class RewardedAdTest extends AppTestBase {
    private static final String UNIT = "ca-app-pub-1/2";

    @Before
    public void freshHelper() throws Exception {
        // Clears the private static mInstance by reflection, so getInstance builds a new helper
        // for this test's activity. The log is cleared afterwards so init's output does not count.
        Field f = GoogleRewardedVideoAdHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        getInstance().init(activity, false);
        ShadowLog.clear();
    }

    private void installPlay() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    private static List<String> fresh() {
        List<String> s = scripts();
        ShadowLog.clear();
        return s;
    }

    private static String cb(String fn, String name) {
        return call(fn, "\"" + name + "\"");
    }

    @Test
    public void loadShowAndFailedLoadReportToScript() {
        installPlay();
        initSDKEx();
        // Observed status sequence: -1 before any load, 1 after the first request, 2 once the
        // loaded callback is sent, 0 after a show, and 3 after a failed load.
        assertEquals(-1, getAdLoadStatusEx("a"));
        loadAdEx("a", UNIT);
        assertEquals(1, getAdLoadStatusEx("a"));
        loadAdEx("a", UNIT);
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoLoaded", "a")), fresh());
        assertEquals(2, getAdLoadStatusEx("a"));
        // A load while already loaded adds no script. The show then reports show, impression,
        // earned reward and dismissed, in that order.
        loadAdEx("a", UNIT);
        setCustomDataEx("c");
        showAdEx("a", "u1");
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoShow", "a"), cb("jsOnRewardedVideoImpression", "a"),
                cb("jsOnRewardedVideoEarnedReward", "a"), cb("jsOnRewardedVideoDismissed", "a")), fresh());
        assertEquals(0, getAdLoadStatusEx("a"));
        // Showing again after dismissal sends nothing.
        showAdEx("a", "u1");
        assertEquals(0, fresh().size());

        // An empty unit id fails the load with status 3. A later load with a real unit recovers to
        // loaded.
        loadAdEx("b", "");
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoFailedToLoad", "b")), fresh());
        assertEquals(3, getAdLoadStatusEx("b"));
        loadAdEx("b", UNIT);
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoLoaded", "b")), fresh());
        assertEquals(2, getAdLoadStatusEx("b"));
    }

    @Test
    public void loadNeedsPlayServicesAndDebugBuildNeedsThisTestDevice() throws Exception {
        // Without the com.google.android.gms package, the load is ignored: status stays -1 and no
        // script is sent.
        initSDKEx();
        loadAdEx("a", UNIT);
        assertEquals(-1, getAdLoadStatusEx("a"));
        assertEquals(0, fresh().size());
        installPlay();
        initSDKEx();
        loadAdEx("a", UNIT);
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoLoaded", "a")), fresh());

        // Once the app is debuggable, a load with the normal unit waits for a registered test
        // device, while the unit given for t loads anyway.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        loadAdEx("b", UNIT);
        loadAdEx("t", "ca-app-pub-3940256099942544/5224354917");
        assertEquals(-1, getAdLoadStatusEx("b"));
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoLoaded", "t")), fresh());
        // An arbitrary id does not match this device, so b stays at -1.
        addTestAdsDeviceIdEx("0123");
        loadAdEx("b", UNIT);
        assertEquals(-1, getAdLoadStatusEx("b"));
        // The matching id is the MD5 of ANDROID_ID, or of an empty string if it is null, as 32
        // uppercase hex digits. %032X keeps leading zeros that BigInteger would drop, so a digest
        // starting with byte 0x0A still begins with 0A.
        String aid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((aid == null ? "" : aid).getBytes());
        addTestAdsDeviceIdEx(String.format("%032X", new BigInteger(1, md5)));
        loadAdEx("b", UNIT);
        assertEquals(1, getAdLoadStatusEx("b"));
        assertEquals(Arrays.asList(cb("jsOnRewardedVideoLoaded", "b")), fresh());
    }

    private static String adId() throws Exception {
        String[] id = new String[1];
        // getAdvertisingId runs on a separate thread, which is joined before the result is read.
        Thread t = new Thread(() -> id[0] = AppActivity.getAdvertisingId());
        t.start();
        t.join();
        return id[0];
    }

    @Test
    public void advertisingIdNeedsPlayServicesAndIsStable() throws Exception {
        // The id is empty without Play services. With them it is non-empty, and repeated calls
        // return it unchanged.
        assertEquals("", adId());
        installPlay();
        String id = adId();
        assertTrue(id.length() > 0);
        assertEquals(id, adId());
    }

    @Test
    public void webViewWithPlayServicesOpensMarketUrlInPlayStore() {
        installPlay();
        // With Play services installed, the market URL is opened as a VIEW intent aimed at
        // com.android.vending instead of the web URL.
        AppActivity.showWebView("https://w.example/p", "market://details?id=x");
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=x", i.getDataString());
        assertEquals("com.android.vending", i.getPackage());
    }
}

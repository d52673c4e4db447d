/*
 * Checks the intents AppActivity starts for web links, store pages, settings, SMS and sharing, and
 * the clipboard round trip to a script callback. Package presence and intent handlers are faked
 * through the Robolectric package manager: install registers a bare package, and handler builds a
 * resolvable activity entry for one. Several calls wrap their intent in a chooser, and target
 * unwraps it after checking the chooser action.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class LinksAndSharingTest extends AppTestBase {
    private ShadowPackageManager packages() {
        return shadowOf(activity.getPackageManager());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages().installPackage(info);
    }

    private static ResolveInfo handler(String packageName) {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        return resolve;
    }

    private static Intent target(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linksOpenViewIntentsAndSettings() {
        AppActivity.openWebView("https://example.org/news");
        assertEquals(Uri.parse("https://example.org/news"), nextStarted().getData());
        // An empty URL starts nothing.
        AppActivity.openWebView("");
        assertNull(nextStarted());
        AppActivity.openAppMarket("com.example.game");
        assertEquals("market://details?id=com.example.game", target(nextStarted()).getDataString());
        AppActivity.openSettingActivity();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings URI is package: plus the application id com.ixlavio.poker.
        assertEquals("package:com.ixlavio.poker", settings.getDataString());
    }

    @Test
    public void clipboardTextGoesToCallbackAsBase64() {
        // Copied text comes back Base64-encoded and quoted, so "hi" arrives as "aGk=". After the
        // clipboard is cleared, the callback is called with no arguments.
        AppActivity.copyStrToClip("hi");
        AppActivity.getSysClipboardText("onClip");
        assertEquals(call("onClip", "\"aGk=\""), lastScript());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        AppActivity.getSysClipboardText("onClip");
        assertEquals(call("onClip", ""), lastScript());
    }

    @Test
    public void smsNeedsAnSmsApp() {
        // While nothing handles smsto:, no activity starts. Once a handler exists, a chooser
        // carries the body as sms_body. Once com.android.mms is installed, the SENDTO intent
        // itself is started.
        AppActivity.startSMS("555", "hello");
        assertNull(nextStarted());
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555"));
        packages().addResolveInfoForIntent(sms, handler("com.example.sms"));
        AppActivity.startSMS("555", "hello");
        assertEquals("hello", target(nextStarted()).getStringExtra("sms_body"));
        install("com.android.mms");
        AppActivity.startSMS("555", "hello");
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    @Test
    public void sharingGivesFacebookItsOwnText() {
        // Plain sharing puts the text into a chooser. With com.facebook.orca among the send
        // handlers, the chooser still carries the plain text, and its first initial intent carries
        // the second argument's text.
        AppActivity.shareAction("text", "subject", "Share");
        assertEquals("text", target(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        packages().addResolveInfoForIntent(send, handler("com.example.chat"));
        packages().addResolveInfoForIntent(send, handler("com.facebook.orca"));
        AppActivity.shareAction_SpecialFbMessenger("plain", "for fb", "for messenger", "Share");
        Intent chooser = nextStarted();
        assertEquals("plain", target(chooser).getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("for fb", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookPageOpensInTheAppWhenInstalled() {
        AppActivity.openFacebookPage("123", "https://facebook.example/page");
        assertEquals("https://facebook.example/page", nextStarted().getDataString());
        install("com.facebook.katana");
        AppActivity.openFacebookPage("123", "https://facebook.example/page");
        assertEquals("fb://page/123", nextStarted().getDataString());
    }
}

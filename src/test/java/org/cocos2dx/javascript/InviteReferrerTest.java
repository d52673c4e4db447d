/*
 * Drives AppActivity's invite, short-link and install-referrer entry points and checks the scripts
 * handed to the JavaScript side, the intents started and the log lines written. result reads the
 * parameters passed to a named function in the last script as a JSON array and takes the first
 * one. event rebuilds the exact custom-event dispatch script expected for a callback. The referrer
 * tests fake a store package with a bindable referrer service, and a loopback HTTP listener that
 * receives a POST.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class InviteReferrerTest extends AppTestBase {
    static JSONObject result(String fn) throws Exception {
        return new JSONArray(params(fn, lastScript())).getJSONObject(0);
    }

    static String event(String type, String data) throws Exception {
        // The payload object carries result 0, message "success" and the data string. Its JSON
        // text is quoted a second time, so the script passes it to setUserData as one string
        // literal.
        JSONObject o = new JSONObject().put("result", 0).put("message", "success").put("data", data);
        return "var event = new cc.Event.EventCustom(" + JSONObject.quote(type) + ", false);event.setUserData("
                + JSONObject.quote(o.toString()) + ");cc.director.dispatchEvent(event);";
    }

    @Test
    public void inviteSharesShortLinkAndLaunchFromItGivesDeepLink() throws Exception {
        // The title and description set here appear in the FirebaseHelper log as st=T1&sd=D1,
        // which the share block checks at its end.
        AppActivity.InviteSetSocialConfig("T1", "D1", "https://img.test/a.png");
        AppActivity.InviteSetHostDoman("https://inv.test/");
        AppActivity.InviteShowActivity("https://game.test/?id=7", "Join {0} now", "shareCb");
        assertEquals(call("shareCb", "\"1\""), lastScript());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("Join https://inv\\.test/\\w+ now"));
        assertTrue(logs("FirebaseHelper").toString().contains("st=T1&sd=D1"));

        String deep = "https://game.test/?id=8&c=x";
        // On success the callback gets responseCode 1 and the short link as extraMessage, under
        // the host domain set above.
        AppActivity.getShortDeepLink(deep, "linkCb");
        JSONObject r = result("linkCb");
        assertEquals(1, r.getInt("responseCode"));
        String shortLink = r.getString("extraMessage");
        assertTrue(shortLink, shortLink.matches("https://inv\\.test/\\w+"));

        // Launching with the short link as VIEW data lets InviteGetUrlData report the original
        // deep link, Base64-encoded with the standard encoder, as event data.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        AppActivity.InviteGetUrlData("inviteEvt");
        assertEquals(event("inviteEvt", Base64.getEncoder().encodeToString(deep.getBytes())), lastScript());
    }

    @Test
    public void inviteErrorsAndLaunchWithoutLink() throws Exception {
        // With no link in the launch intent, the event still fires, with empty data.
        AppActivity.InviteGetUrlData("noLink");
        assertEquals(event("noLink", ""), lastScript());
        // An empty host domain makes the request fail. The callback gets responseCode 0 and the
        // exception text, JSON-quoted, as extraMessage.
        AppActivity.InviteSetHostDoman("");
        AppActivity.getShortDeepLink("https://game.test/?id=9", "errCb");
        JSONObject r = result("errCb");
        assertEquals(0, r.getInt("responseCode"));
        assertEquals("\"java.lang.IllegalArgumentException: Dynamic link domain prefix is missing: set it with setDomainUriPrefix()\"",
                r.getString("extraMessage"));
        // An empty deep link produces no script at all, so the script count before and after the
        // call must match.
        int n = scripts().size();
        AppActivity.getShortDeepLink("", "emptyCb");
        assertEquals(n, scripts().size());
    }

    @Test
    public void installReferrerLegacyWithoutPlayStoreAndFromPlayStore() throws Exception {
        // Before any store package exists, the legacy broadcast forwards its own referrer extra
        // and the GoogleInstallReferrer client logs nothing.
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=old");
        new InstallRefererReceiver().onReceive(activity, broadcast);
        assertTrue(logs("InstallRefererReceiver").contains("sendRefToServer referrer: utm_source=old"));
        assertTrue(logs("GoogleInstallReferrer").isEmpty());

        // Installs a store package and registers GetInstallReferrerService for the
        // BIND_GET_INSTALL_REFERRER_SERVICE action. Binding then reaches a local service that
        // answers with ref.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(activity.getPackageManager()).installPackage(store);
        ComponentName cn = new ComponentName(store.packageName, GetInstallReferrerService.class.getName());
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(cn);
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = cn.getPackageName();
        ri.serviceInfo.name = cn.getClassName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, ri);
        // The referrer contains double quotes, so the expected callback argument must be
        // JSON-quoted.
        String ref = "utm_source=play&utm_content=\"q\"";
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, cn, new GetInstallReferrerService(ref));

        AppActivity.getInstallReferrer();
        assertEquals(call("onInstallReferrerResponse", JSONObject.quote(ref)), lastScript());
        // The second broadcast now takes its referrer from the bound service. The receiver sends
        // ref instead of the broadcast's value and logs the old-data line once. The client logs
        // ref twice in total, across the direct call and the broadcast.
        new InstallRefererReceiver().onReceive(activity, broadcast);
        idle();
        List<String> rec = logs("InstallRefererReceiver");
        assertTrue(rec.contains("sendRefToServer referrer: " + ref));
        assertEquals(1, Collections.frequency(rec, "get old install referrer data"));
        assertEquals(2, Collections.frequency(logs("GoogleInstallReferrer"), "install referrer: " + ref));
    }

    @Test
    public void s2sReferrerPostsReferrerToLoopbackReceiver() throws Exception {
        // The capacity-one queue hands the request from the server thread to the test. poll waits
        // up to 15 seconds, so a missing request fails the test instead of hanging it.
        BlockingQueue<String> got = new ArrayBlockingQueue<>(1);
        // The port is fixed rather than system-chosen because the test gives the receiver no
        // address. The server must listen where the receiver posts, on path /referrer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18463), 0);
        server.createContext("/referrer", x -> {
            String b = x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes());
            // A length of -1 sends no response body. The request text is offered to the queue only
            // after the exchange is closed.
            x.sendResponseHeaders(200, -1);
            x.close();
            got.offer(b);
        });
        server.start();
        try {
            // The singleton is initialised with the activity, given the referrer, then executed.
            // The server must see a POST whose body is the referrer unchanged.
            s2sReferrerReceiver s = s2sReferrerReceiver.getInstance();
            s.init(activity);
            s.setReferrer("utm_source=facebook&fb_ref=r1");
            s.execute();
            assertEquals("POST utm_source=facebook&fb_ref=r1", got.poll(15, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}

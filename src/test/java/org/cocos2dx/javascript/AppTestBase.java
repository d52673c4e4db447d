/*
 * Shared Robolectric setup: each test starts with AppActivity launched from a launcher intent. The
 * helpers read the scripts callJS produced from the bridge's log tag, build the exact script text
 * a call should produce, and cut the params back out of it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches AppActivity as Android does and reads back the scripts that the engine evaluated. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launchApp() {
        controller = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        activity = controller.get();
        // Drops the startup permission dialog, so nextStarted() shows what a test starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    static AppActivity launch(Intent intent) {
        return start(intent).get();
    }

    static ActivityController<AppActivity> start(Intent intent) {
        // Facebook's background work would wait for ever on the ads-identifier service.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Pins the target to AppActivity, so tests can pass intents built without a component,
        // e.g. ones carrying notification extras.
        intent.setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName());
        // setup runs create, start and resume and makes the activity visible before the looper is
        // idled.
        ActivityController<AppActivity> launched = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return launched;
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted work has run before a check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> scripts() {
        idle();
        // Idles first, so scripts posted but not yet run are included.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static String lastScript() {
        List<String> all = scripts();
        // null when no script was evaluated.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String call(String function, String params) {
        // e.g. call("f", "1") gives jsb["__REGFUN__"]["f"].apply(null,[1]);
        return "jsb[\"__REGFUN__\"][\"" + function + "\"].apply(null,[" + params + "]);";
    }

    /** The params that callJS(function, params) pasted into script. */
    static String params(String function, String script) {
        String prefix = call(function, "");
        // Drops the trailing ]); from call(function, ""), leaving the text up to apply(null,[.
        prefix = prefix.substring(0, prefix.length() - 3);
        assertTrue(script, script != null && script.startsWith(prefix) && script.endsWith("]);"));
        // For ...apply(null,[2,""]); this returns 2,"".
        return script.substring(prefix.length(), script.length() - 3);
    }

    Intent nextStarted() {
        // Pops the next started intent, null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}

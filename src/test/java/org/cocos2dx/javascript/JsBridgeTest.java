/*
 * Pins the exact JavaScript text the activity evaluates when it calls registered script functions
 * and dispatches native result events. Also checks the Base64 helpers used for event data.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

public class JsBridgeTest extends AppTestBase {
    @Test
    public void callJsFormsEvaluateExactScripts() throws Exception {
        // A string is spliced in as the argument list. A JSONArray becomes one array argument. A
        // null array becomes [[]], and a null string gives an empty argument list.
        activity.callJS("onA", "\"a\",1");
        activity.callJS("onB", new JSONArray("[1,2]"));
        activity.callJS("onC", (JSONArray) null);
        activity.callJS("onD", (String) null);
        assertEquals(Arrays.asList(
                "jsb[\"__REGFUN__\"][\"onA\"].apply(null,[\"a\",1]);",
                "jsb[\"__REGFUN__\"][\"onB\"].apply(null,[[1,2]]);",
                "jsb[\"__REGFUN__\"][\"onC\"].apply(null,[[]]);",
                "jsb[\"__REGFUN__\"][\"onD\"].apply(null,[]);"), scripts());
    }

    @Test
    public void nativeResultEventQuotesItsPayload() {
        // The message is JSON-escaped inside the payload, and the whole payload is then quoted
        // again, so each quote around hi ends up triple-escaped. The data field is Base64 of "hi",
        // aGk=.
        activity.dispatchNativeResultEvent("win", 0, "say \"hi\"", "hi");
        assertEquals("var event = new cc.Event.EventCustom(\"win\", false);"
                + "event.setUserData(\"{\\\"result\\\":0,\\\"message\\\":\\\"say \\\\\\\"hi\\\\\\\"\\\",\\\"data\\\":\\\"aGk=\\\"}\");"
                + "cc.director.dispatchEvent(event);", lastScript());
    }

    @Test
    public void eventDataRoundTripsThroughBase64() {
        assertEquals("aGk=", AppActivity.eventDataEncode("hi"));
        assertEquals("hi", AppActivity.eventDataDecode("aGk="));
        assertEquals("", AppActivity.eventDataEncode(""));
        // A null input decodes to an empty string instead of failing.
        assertEquals("", AppActivity.eventDataDecode(null));
    }

    @Test
    public void newIntentTellsTheScript() {
        activity.onNewIntent(new Intent());
        assertEquals(call("onActivityNewIntent", ""), lastScript());
    }
}

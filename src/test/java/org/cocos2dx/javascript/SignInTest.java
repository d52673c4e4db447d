/*
 * Drives the app's sign-in bridge under Robolectric. Each test calls a static AppActivity entry
 * point, reads the activity it started for a result, answers it through
 * shadowOf(activity).receiveResult, and checks the script posted for the named callback. The
 * activity and the recorded scripts come from AppTestBase. Facebook state is the SDK's global
 * current AccessToken, which the Facebook tests set and clear themselves. Google state is the stub
 * GoogleSignIn's static last account, which sign-in stores and sign-out or revoke clears.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ixlavio.poker.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Date;
import java.util.List;

public class SignInTest extends AppTestBase {
    /**
     * Builds a token for the app's own Facebook app id and user "42". The tests pass a null
     * expiry, which counts as logged in, or the past Date(1000), which counts as expired.
     */
    AccessToken token(Date expires) {
        return new AccessToken("tok", activity.getString(R.string.facebook_app_id), "42", null, null, null, null, expires, null, null);
    }

    /**
     * Polls every 50 ms for up to 5 seconds, for callbacks that arrive asynchronously. It returns
     * the first posted script, or null if none came in time.
     */
    String awaitScript() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<String> all;
        while ((all = scripts()).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Parses as JSON the argument string that params extracts from the script calling fn.
     */
    static JSONObject payload(String fn, String script) throws Exception {
        return new JSONObject(params(fn, script));
    }

    @Test
    public void facebookLoginCancelsToCallbackAndTokenDrivesLoggedIn() {
        AccessToken.setCurrentAccessToken(null);
        AppActivity.login("public_profile, email", "onFbLogin");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // 64206 is the Facebook SDK's login request code.
        assertEquals(64206, started.requestCode);
        LoginClient.Request req = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        assertTrue(req.getPermissions().containsAll(List.of("public_profile", "email")));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(call("onFbLogin", "{\"result\":1,\"message\":\"cancel\",\"data\":\"\"}")), scripts());

        // A login with no callback name must post nothing, so after this second cancel only the
        // first script remains.
        AppActivity.login("public_profile");
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, scripts().size());

        assertFalse(AppActivity.isLoggedIn());
        // A token that expired one second after the epoch is not a login. The same token with no
        // expiry is.
        AccessToken.setCurrentAccessToken(token(new Date(1000)));
        assertFalse(AppActivity.isLoggedIn());
        AccessToken.setCurrentAccessToken(token(null));
        assertTrue(AppActivity.isLoggedIn());
        // Logout must also drop the SDK's current token, not only make isLoggedIn false.
        AppActivity.logout();
        assertFalse(AppActivity.isLoggedIn());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void graphProfileErrorReachesCallbackAndShareOpensDialog() throws Exception {
        // With this token the me request does not succeed here, and its error reaches onMe as
        // result 2.
        AccessToken.setCurrentAccessToken(token(null));
        AppActivity.getMeProfiles("onMe");
        assertEquals(2, payload("onMe", awaitScript()).getInt("result"));
        // Cleared so that the share check starts with no token.
        AccessToken.setCurrentAccessToken(null);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        AppActivity.share("https://example.com/x", "onShare");
        // Sharing is expected to open the Facebook dialog as a FacebookActivity, the same as
        // login.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void googleSignInAnswersCallbackAndSignOutDropsAccount() throws Exception {
        AppActivity.googleLogin("client-1", "onGoogle");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 9001 is the app's request code for Google sign-in. The stub's sign-in intent carries the
        // client id and the email request as extras, which the next asserts read.
        assertEquals(9001, started.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.getAction());
        assertEquals("client-1", started.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        assertTrue(started.intent.getBooleanExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, false));
        // Plays the account picker: an OK result with an id becomes the signed-in account.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "u1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "itok")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "a@b.c"));
        JSONObject answer = payload("onGoogle", lastScript());
        assertEquals(0, answer.getInt("result"));
        // The account JSON is encoded inside data and must go through eventDataDecode first.
        JSONObject account = new JSONObject(AppActivity.eventDataDecode(answer.getString("data")));
        assertEquals("a@b.c", account.getString("email"));
        assertEquals("itok", account.getString("idToken"));
        assertEquals("u1", account.getString("id"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));
        AppActivity.googleLogout();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        AppActivity.googleLogin("client-1", "onGoogle");
        started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker gives result 2 and stores no account.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, payload("onGoogle", lastScript()).getInt("result"));
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        AppActivity.googleLogin("client-1", "onGoogle");
        started = shadowOf(activity).getNextStartedActivityForResult();
        // An OK result with only an id still signs in, so revokeAccess has an account to drop.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "u2"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));
        AppActivity.revokeAccess();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}

/*
 * Wraps the Facebook SDK for the script side: one shared instance logs in with read permissions,
 * fetches the user's own and friends' profiles through Graph requests, and opens link share and
 * message dialogs. init must run first, because it stores the activity the dialogs attach to and
 * creates the one CallbackManager that login, share and invite all register on. The hosting
 * activity must pass its results into onActivityResult so those registered callbacks fire. Each
 * outcome becomes a result code plus message and data in sendResult, which calls the script
 * function the caller named.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Singleton around the Facebook SDK: login, Graph profile requests, share and invite. Every answer
 * reaches the named script callback as one object {"result","message","data"} (see sendResult).
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    /**
     * Result codes seen by the script; package-private so GoogleLoginHelper reports with the same
     * values.
     */
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_CANCEL = 1;
    static final int RESULT_ERROR = 2;

    private static FacebookHelper instance = null;
    private Activity mActivity = null;
    private CallbackManager mCallbackManager = null;
    /**
     * Callback of the latest login call; the single login listener registered in init reads it
     * when the answer arrives, so a second login before the first answers takes over the reply.
     */
    private String mLoginCallback = "";

    static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * The SDK is initialised here, because without the SDK's merged manifest provider it does not
     * start by itself. The app id and client token are read from the manifest meta-data.
     */
    public void init(Activity activity) {
        mActivity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "login onSuccess");
                // The data sent is the access token string.
                sendResult(mLoginCallback, RESULT_SUCCESS, "success", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login onCancel");
                sendResult(mLoginCallback, RESULT_CANCEL, "cancel", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "login onError: " + error);
                sendResult(mLoginCallback, RESULT_ERROR, error.getMessage(), "");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws if init has not run, since the manager is created there.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login(String permissions) {
        // With an empty callback the login still runs, but sendResult drops its answer.
        login(permissions, "");
    }

    /**
     * permissions is a comma-separated list of read permissions, e.g. "public_profile,email".
     */
    public void login(String permissions, String callback) {
        Log.d(TAG, "login " + permissions);
        mLoginCallback = callback;
        // The regex swallows spaces around commas, e.g. "public_profile , email" becomes
        // [public_profile, email].
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(permissions.split("\\s*,\\s*")));
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A missing token and an expired one both count as logged out.
        return token != null && !token.isExpired();
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void getMeProfiles(final String callback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                sendGraphResult(callback, response);
            }
        });
        // Limits the reply to these three fields; data then carries Graph's raw JSON for them.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void getFriendProfiles(final String callback) {
        // Sent without a fields parameter, so Graph returns its default fields for each friend.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                sendGraphResult(callback, response);
            }
        }).executeAsync();
    }

    public void share(String url, String callback) {
        ShareDialog dialog = new ShareDialog(mActivity);
        // Each dialog registers its own callback on the shared manager, so the answer reaches this
        // call's callback name.
        dialog.registerCallback(mCallbackManager, shareCallback(callback));
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    public void invite(String url, String callback) {
        MessageDialog dialog = new MessageDialog(mActivity);
        // Same link content as share, sent through the message dialog instead.
        dialog.registerCallback(mCallbackManager, shareCallback(callback));
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    private FacebookCallback<Sharer.Result> shareCallback(final String callback) {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // data is the id of the post.
                sendResult(callback, RESULT_SUCCESS, "success", result.getPostId());
            }

            @Override
            public void onCancel() {
                sendResult(callback, RESULT_CANCEL, "cancel", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "share onError: " + error);
                sendResult(callback, RESULT_ERROR, error.getMessage(), "");
            }
        };
    }

    /**
     * data is the raw Graph JSON on success.
     */
    private static void sendGraphResult(String callback, GraphResponse response) {
        if (response.getError() != null) {
            Log.e(TAG, "graph error: " + response.getError());
            // The error message, not the raw body, goes out, with empty data.
            sendResult(callback, RESULT_ERROR, response.getError().getErrorMessage(), "");
        } else {
            sendResult(callback, RESULT_SUCCESS, "success", response.getRawResponse());
        }
    }

    /**
     * Calls callback with one object {"result":r,"message":m,"data":base64(data)}, the payload shape
     * of dispatchNativeResultEvent. An empty callback sends nothing. Shared with GoogleLoginHelper.
     */
    static void sendResult(String callback, int result, String message, String data) {
        if (callback.isEmpty()) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("result", result);
            // String.valueOf makes a null message the text "null" instead of dropping the key.
            payload.put("message", String.valueOf(message));
            payload.put("data", AppActivity.eventDataEncode(data));
        } catch (JSONException e) {
            // On failure the payload built so far is still sent.
            Log.e(TAG, e.toString());
        }
        // The JSON object text becomes the script argument as an object literal, e.g.
        // {"result":1,"message":"cancel","data":...}.
        AppActivity.getContext().callJS(callback, payload.toString());
    }
}

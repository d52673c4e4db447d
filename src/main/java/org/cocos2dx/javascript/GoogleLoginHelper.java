/*
 * Runs Google Sign-In for the script: SignIn stores the callback name and starts the sign-in
 * screen on the AppActivity given to init, and that activity's result is fed back into
 * onActivityResult, which reads the account and answers through FacebookHelper.sendResult. The
 * last known account is also kept, refreshed in onStart and cleared by logout and revokeAccess.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for Google Sign-In. The result of SignIn comes back through onActivityResult and is
 * sent to the script callback in the same payload shape as FacebookHelper.
 */
public class GoogleLoginHelper {
    private static final String TAG = "GoogleLoginHelper";
    static final int RC_SIGN_IN = 9001;

    private static GoogleLoginHelper instance = null;
    private AppActivity mActivity = null;
    private GoogleSignInAccount mAccount = null;
    /**
     * Set by each SignIn; the reply goes to the latest one.
     */
    private String mCallback = "";

    static GoogleLoginHelper getInstance() {
        if (instance == null) {
            instance = new GoogleLoginHelper();
        }
        return instance;
    }

    public void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Asks for an id token for clientId and the email. The answer arrives in onActivityResult
     * with RC_SIGN_IN.
     */
    public void SignIn(String clientId, String callback) {
        Log.d(TAG, "SignIn " + clientId);
        mCallback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass through untouched, so every activity result can be forwarded
        // here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in did not succeed, so a cancelled screen
            // also reaches the script as RESULT_ERROR; no RESULT_CANCEL is sent here.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            mAccount = account;
            JSONObject json = new JSONObject();
            // put with a null value drops the key, so a field the account lacks is absent from the
            // JSON.
            json.put("id", account.getId());
            json.put("idToken", account.getIdToken());
            json.put("email", account.getEmail());
            json.put("displayName", account.getDisplayName());
            // The account JSON is the data, encoded by sendResult like any other string.
            FacebookHelper.sendResult(mCallback, FacebookHelper.RESULT_SUCCESS, "success", json.toString());
        } catch (ApiException e) {
            // The message reads "<status code>: <status message>".
            Log.e(TAG, "SignIn failed: " + e.getMessage());
            FacebookHelper.sendResult(mCallback, FacebookHelper.RESULT_ERROR, e.getMessage(), "");
        } catch (JSONException e) {
            // Only logged: the script gets no answer in this case.
            Log.e(TAG, e.toString());
        }
    }

    public void logout() {
        GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        mAccount = null;
    }

    public void revokeAccess() {
        GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_SIGN_IN).revokeAccess();
        mAccount = null;
    }

    public void onStart() {
        mAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
    }
}

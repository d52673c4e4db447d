// Plain stand-in for Google Sign-In's client (Play services can't run on this machine): builds
// the stand-in's sign-in intent, and signOut / revokeAccess drop the kept account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, mOptions.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, mOptions.requestEmail);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }
}

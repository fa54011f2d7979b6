/*
 * Stand-in for Google Sign-In (play-services-auth; a sign-in service, not rebuilt here). It signs
 * nobody in by itself: the sign-in Intent opens the account picker, and the account comes back in
 * the result Intent that the host hands the activity, as the real SDK's screen would, under the
 * extras EXTRA_ID, EXTRA_ID_TOKEN, EXTRA_EMAIL and EXTRA_DISPLAY_NAME.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";

    /** Status of a sign-in the user left without choosing an account. */
    static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Memory only; the real one reads the stored sign-in.
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Options ignored here, unlike the real client.
        return new GoogleSignInClient();
    }

    /** The account the result Intent carries, or a task failing with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
        if (id == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedInAccount = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME));
        return new Task<GoogleSignInAccount>(lastSignedInAccount, null);
    }
}

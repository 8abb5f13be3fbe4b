// Stand-in for the Google Sign-In SDK (play-services-auth): entry point of Google sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Checks nothing: the signed-in account is whatever the result intent of the sign-in screen
 * carries (string extra "serverAuthCode"); without it the sign-in counts as
 * cancelled.
 */
public final class GoogleSignIn {

    private static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_SERVER_AUTH_CODE) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_SERVER_AUTH_CODE)));
    }
}

// Stand-in for the Google Sign-In SDK (play-services-auth): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * The account handed back by the sign-in screen.
 */
public class GoogleSignInAccount {

    private final String mServerAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        mServerAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}

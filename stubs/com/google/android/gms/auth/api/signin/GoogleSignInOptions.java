// Stand-in for the Google Sign-In SDK (play-services-auth): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scopes, e-mail and server auth code a sign-in requests.
 */
public class GoogleSignInOptions {

    /**
     * Holds no scopes and no e-mail request here, unlike the SDK, whose default sign-in also asks
     * for the user's id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final List<Scope> mScopes = new ArrayList<>();
    private String mServerClientId;
    private boolean mEmail;

    /** Builds the options. */
    public static final class Builder {

        private final GoogleSignInOptions mOptions = new GoogleSignInOptions();

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            mOptions.mScopes.addAll(options.mScopes);
            mOptions.mServerClientId = options.mServerClientId;
            mOptions.mEmail = options.mEmail;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mOptions.mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mOptions.mEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mOptions.mScopes.add(scope);
            mOptions.mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return mOptions;
        }
    }
}

/*
 * Runs a Facebook login and reports the access token string to an AuthenticationResultListener. If
 * the SDK already holds a current token, verify completes at once. Otherwise it registers a
 * callback on a fresh CallbackManager and starts a login with read permissions. The login result
 * arrives only after the host activity passes its onActivityResult arguments to
 * forwardActivityResult.
 */
package pelmelin.core.verification.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import pelmelin.core.samaritan.Samaritan;
import pelmelin.core.verification.AuthenticationResultListener;

public class FacebookVerifier {

    /**
     * Plus-separated permission list; for example, "email+public_profile" is split into ["email",
     * "public_profile"].
     */
    private final String mScope;
    private CallbackManager mFacebookCallbackManager;

    public FacebookVerifier(String scope) {
        mScope = scope;
    }

    public void verify(final Activity activity, final AuthenticationResultListener mListener) {
        if (AccessToken.getCurrentAccessToken() != null) {
            mListener.onComplete(AccessToken.getCurrentAccessToken().getToken());
            return;
        }
        // A new manager is created for each login and replaces the previous one, so only the
        // latest verify call receives forwarded results.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Samaritan.getDefaultLogger().event("FacebookLoginManagerSuccess", "AccessToken=" + loginResult.getAccessToken() + ", DeniedPermissions=" + loginResult.getRecentlyDeniedPermissions() + ", GrantedPermissions" + loginResult.getRecentlyGrantedPermissions());
                        // Takes the token the SDK now holds as current, not the one carried by
                        // loginResult.
                        mListener.onComplete(AccessToken.getCurrentAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        Samaritan.getDefaultLogger().event("FacebookLoginManagerCancel");
                        mListener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Samaritan.getDefaultLogger().event("FacebookLoginManagerError", e.toString());
                        mListener.onError(e.getMessage());
                    }
                });

        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
                .setDefaultAudience(DefaultAudience.FRIENDS)
                .logInWithReadPermissions(activity, Arrays.asList(mScope.split("\\+")));
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login was started are ignored.
        if (mFacebookCallbackManager != null)
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}

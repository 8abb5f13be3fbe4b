// Stand-in for the Facebook SDK (login): starts a Facebook login and reports its outcome.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks nothing: the login screen's result intent supplies the token (string extra
 * "access_token"); without it, or when no login screen can be started, the login is cancelled.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 64206;
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;
    private Collection<String> mPermissions;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> finishLogin(callback, resultCode, data));
    }

    /**
     * The behavior is ignored in this stub, unlike the Facebook SDK, which keeps it for the next
     * login.
     */
    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    /**
     * The audience is ignored here as well, where the SDK keeps it for the posts of the next
     * login.
     */
    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mPermissions = permissions;
        try {
            activity.startActivityForResult(loginIntent(activity.getPackageName()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        mPermissions = permissions;
        try {
            fragment.startActivityForResult(loginIntent(fragment.requireContext().getPackageName()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    private static Intent loginIntent(String packageName) {
        return new Intent(ACTION_LOGIN).setPackage(packageName);
    }

    private void cancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    private void finishLogin(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        // Every requested permission counts as granted and none as denied in this stub, unlike the
        // SDK, which reports what the user actually allowed.
        Set<String> granted = mPermissions == null ? new HashSet<String>() : new HashSet<>(mPermissions);
        callback.onSuccess(new LoginResult(accessToken, granted, new HashSet<String>()));
    }
}

// Stand-in for the Twitter Kit SDK (identity): starts a Twitter login and reports its outcome.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Checks nothing: the login screen's result intent supplies the user token and secret (string
 * extras "tk" and "ts"); without them, or when no login screen can be started, the login fails as
 * cancelled. The pending login is shared by all clients, as in the real SDK.
 */
public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    private static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";

    private static Callback<TwitterSession> sPendingCallback;

    public TwitterAuthClient() {
        TwitterCore.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        sPendingCallback = callback;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(activity.getPackageName()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = sPendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        sPendingCallback = null;
        String token = data == null ? null : data.getStringExtra("tk");
        String secret = data == null ? null : data.getStringExtra("ts");
        if (resultCode == Activity.RESULT_OK && token != null && secret != null) {
            callback.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, secret))));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}

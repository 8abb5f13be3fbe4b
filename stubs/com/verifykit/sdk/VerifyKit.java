// Stand-in for the VerifyKit SDK: phone verification through a messaging app.
package com.verifykit.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.verifykit.sdk.base.VerifyKitError;

/**
 * Checks nothing: the verification screen's result intent supplies the session id (string extra
 * "sessionId"); without it, or when no screen can be started, verification fails as cancelled.
 * No session is ever left interrupted, so checkInterruptedSession reports nothing.
 */
public final class VerifyKit {

    public static final VerifyKit INSTANCE = new VerifyKit();

    private static final int REQUEST_CODE = 3917;
    private static final String ACTION_VERIFY = "com.verifykit.sdk.VERIFY";

    private VerifyCompleteListener mPendingListener;

    private VerifyKit() {
    }

    public void startVerification(Activity activity, VerifyCompleteListener listener) {
        mPendingListener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_VERIFY).setPackage(activity.getPackageName()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    public void checkInterruptedSession(VerifyCompleteListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VerifyCompleteListener listener = mPendingListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        mPendingListener = null;
        String sessionId = data == null ? null : data.getStringExtra("sessionId");
        if (resultCode == Activity.RESULT_OK && sessionId != null) {
            listener.onSuccess(sessionId);
        } else {
            listener.onFail(new VerifyKitError("Verification cancelled"));
        }
    }
}

// Stand-in for the Firebase Instance ID SDK: the push token of this install.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Generates a token once per install and keeps it in the app's SharedPreferences; no server is
 * asked for it.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            SharedPreferences prefs = application().getSharedPreferences(PREFS, 0);
            mToken = prefs.getString(KEY_TOKEN, null);
            if (mToken == null) {
                mToken = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, mToken).apply();
            }
        }
        return mToken;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken();
    }

    /** The running application, found as Firebase's own start-up provider would find it. */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}

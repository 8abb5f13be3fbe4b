// Stand-in for the Firebase Crashlytics SDK: keeps nothing and sends nothing.
package com.google.firebase.crashlytics;

/**
 * Accepts log lines, exceptions and keys and drops them.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }

    public void setCustomKey(String key, String value) {
    }
}

// Stand-in for the Fabric Crashlytics SDK (old com.crashlytics.android): keeps and sends nothing.
package com.crashlytics.android;

import android.util.Log;

/**
 * Log lines go to logcat only, as the real SDK also writes them there; nothing is kept or sent.
 */
public class Crashlytics {

    private Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
    }
}

/*
 * Throws a RuntimeException with the given message and cause, which may be null, only when the app
 * is marked debuggable; in other builds the call returns without effect.
 */
package pelmelin.core.util;

import android.content.pm.ApplicationInfo;

import pelmelin.core.app.VLCoreApplication;

public class TestingRuntimeException {

    public static void throwException(String message) {
        throwException(message, null);
    }

    public static void throwException(String message, Exception e) {
        boolean isInDebug = (0 != (VLCoreApplication.getInstance().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isInDebug) {
            throw new RuntimeException(message, e);
        }
    }
}

package pelmelin.core.advertisement.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import pelmelin.core.app.VLCoreApplication;

/**
 * Ad decisions go to logcat under TAG. Once enableLogger() is called (a debug setting), they
 * are also shown as toasts so a tester can follow them on the device.
 */
public class AdLogger {
    private static final String TAG = "AdLogger";

    private static boolean sEnabled;

    public static void enableLogger() {
        sEnabled = true;
    }

    public static void log(int priority, String message) {
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void showToast(final String message) {
        log(Log.DEBUG, message);
        if (!sEnabled || message == null || message.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VLCoreApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

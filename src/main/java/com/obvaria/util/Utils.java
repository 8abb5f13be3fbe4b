package com.obvaria.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.app.ObvaRiaApplication;

import pelmelin.core.content.SessionSharedPreferencesManager;

/**
 * Small helpers shared by the app's screens: toasts that tolerate a gone context, the activity
 * liveness check before showing dialogs, and the signed-in check.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Empty texts and null contexts show nothing; a finishing activity may still show a toast.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, @StringRes int messageId) {
        if (context != null) {
            showToast(context, context.getString(messageId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, @StringRes int messageId) {
        if (context != null) {
            showToast(context, context.getString(messageId), Toast.LENGTH_LONG);
        }
    }

    private static void showToast(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * False for a null, finishing or destroyed activity, and for one whose state is already saved,
     * where showing a dialog fragment would throw.
     */
    public static boolean checkActivityAvaiable(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (activity instanceof FragmentActivity) {
            return !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved();
        }
        return true;
    }

    /**
     * The package the store lists the app under.
     */
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * True when a user, not just the anonymous sign-in session, is stored.
     */
    public static boolean isUserLoggedIn(Context context) {
        SessionSharedPreferencesManager session = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
        return !TextUtils.isEmpty(session.getUserId()) && !TextUtils.isEmpty(session.getSessionId());
    }
}

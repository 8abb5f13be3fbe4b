package com.obvaria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaNotificationManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class DeviceUtils {
    /**
     * Sends the notification setting only when it differs from the last stored value, or when none
     * was ever stored. The value is stored before the request and the response is ignored, so a
     * lost request is not resent until the setting changes again.
     */
    public static void sendNotificationSettingsToServer(Context context) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
        Map<String, String> parameters = new HashMap<>();
        boolean currentSetting = ObvaRiaNotificationManager.getInstance(context).isAppNotificationEnabled();
        // The contains check is needed because the default of true would match an enabled setting,
        // and a first enabled value would never be sent.
        if (sessionSharedPreferencesManager.getBoolean("notification_settings_enabled", true) != currentSetting || !sessionSharedPreferencesManager.contains("notification_settings_enabled")) {
            sessionSharedPreferencesManager.putBoolean("notification_settings_enabled", currentSetting);
            parameters.put("notificationSetting", currentSetting ? "1" : "0");
        }
        // An empty map means nothing changed, so no request is made.
        if (parameters.size() > 0) {
            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "android/device_information", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean success, boolean cancelled) {
                    //No Op
                }
            });
        }
    }

    /**
     * Returns the number of processors available to app
     * @return The number of available processors
     */
    public static int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Returns whether the device is a low ram device
     * @param context Context in which this method is called
     * @return true if the device is a low ram device
     */
    public static boolean isLowRamDevice(Context context) {
        // isLowRamDevice needs API 19; older devices are always treated as low-RAM.
        if (Build.VERSION.SDK_INT >= 19) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.isLowRamDevice();
        } else {
            return true;
        }
    }

    /**
     * The device's large available memory for any app available in MB
     * @param context Context in which this method is called
     * @return The devices large mem in MB
     */
    public static int getMemoryAvailableForApp(Context context) {
        // This is the per-app heap limit in MB for a large-heap app, not memory that is currently
        // free.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getLargeMemoryClass();
    }
}

/*
 * Reports the device location to the server and tracks two process-wide flags. One records whether
 * a location has been sent, and the other whether the enable-location dialog has been shown.
 * `sendGPSToServer` posts the latitude and longitude, sets the sent flag before the reply arrives
 * and clears it on a network error. `shouldShowLocationDialog` combines the two flags so the
 * dialog is offered at most once, and never after a location has gone out.
 */
package com.obvaria.util;

import android.content.Context;
import android.location.Location;
import androidx.annotation.RequiresPermission;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.location.LocationManagerHelper;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class GPSUtils {
    /**
     * Reads true while a request is in flight or after it succeeded, and returns to false only
     * through the error listener.
     */
    private static boolean sGPSSent;
    /**
     * A static field, so the limit applies per process rather than per screen.
     */
    private static boolean sLocationEnableDialogHasShown; // do it 1 time

    /**
     * Read last location from system
     *
     * @param context Android context
     */
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public static void sendGPSToServer(Context context) {
        // A null location from the helper passes through, and the overload below then sends
        // nothing.
        final Location currentLocation = LocationManagerHelper.getInstance().getCurrentLocation(context);

        sendGPSToServer(context, currentLocation);
    }

    /**
     * Send location data to server
     *
     * @param location Location
     */
    public static void sendGPSToServer(Context context, final Location location) {
        if (location != null) {
            // The flag is set before the reply so callers that check `isGPSSent` do not start a
            // second send while this one is pending.
            sGPSSent = true;

            Map<String, String> params = new HashMap<>(2);
            // Values are sent as `String.valueOf(double)` text, for example 41.0 becomes "41.0".
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
            VolleyProxy volleyProxy = VolleyProxy.getDefaultVolleyProxy();
            volleyProxy.sendVolleyRequestToServer(Request.Method.POST, "android/set_gps", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result, boolean fromCache, boolean sameAsLastCache) {
                    Log.d("GPSUtils", result.toString());
                    VLCoreApplication.getInstance().sendGAEvent("DeviceSettings", "Location", "SentToServer", 1L);
                }
            }, false, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the flag lets a later `LocationRetriever` pass fetch and send the
                    // location again.
                    sGPSSent = false;
                }
            });

            // send location on each GPS set request
            try {
                // The coordinates are narrowed to float for the analytics SDK. Any exception is
                // logged and swallowed, so the server request above is unaffected.
                FlurryAgent.setLocation((float) location.getLatitude(), (float) location.getLongitude());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    public static boolean isGPSSent() {
        return sGPSSent;
    }

    public static boolean shouldShowLocationDialog() {
        // For example, if the dialog has not been shown and no location was sent, this returns
        // true. If either flag is set, it returns false.
        return !sLocationEnableDialogHasShown && !sGPSSent;
    }

    /**
     * Marks the location enable dialog as shown
     */
    public static void locationEnableDialogHasShown() {
        sLocationEnableDialogHasShown = true;
        VLCoreApplication.getInstance().sendGAEvent("DeviceSettings", "Location", "EnableLocationDialogShown", 1L);
    }
}

package pelmelin.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

/**
 * Delivers the install referrer kept in the "ref_shared_pref" preferences (also read by the
 * register screens) to the server once, for the signed-in user.
 */
public class ReferrerUtils {

    private static final String PREFERENCES_NAME = "ref_shared_pref";
    private static final String KEY_REFERRER = "referrerString";
    private static final String KEY_REFERRER_SENT = "referrerSent";
    private static final String URL_SEND_REFERRER = "android/save_referrer";

    private static boolean sSending;

    /**
     * Does nothing when no referrer is stored, when it was already delivered, while a delivery is
     * under way, or before sign-in. The stored referrer is marked as delivered only when the
     * server confirms it, so a failed attempt is repeated on a later call.
     */
    public static synchronized void tryToSendStoredInformationsToServer() {
        VLCoreApplication application = VLCoreApplication.getInstance();
        if (application == null || sSending) {
            return;
        }
        final SharedPreferences preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String referrer = preferences.getString(KEY_REFERRER, null);
        if (TextUtils.isEmpty(referrer) || preferences.getBoolean(KEY_REFERRER_SENT, false)
                || TextUtils.isEmpty(application.getSessionSharedPreferencesManager().getUserId())) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("referrer", referrer);
        sSending = true;
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_SEND_REFERRER, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        sSending = false;
                        if (response.optBoolean("success")) {
                            preferences.edit().putBoolean(KEY_REFERRER_SENT, true).apply();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sSending = false;
                    }
                });
    }
}

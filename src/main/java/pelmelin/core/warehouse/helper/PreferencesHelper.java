package pelmelin.core.warehouse.helper;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

/**
 * Server questions of the preferences screens.
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";
    private static final String URL_PANEL = "panel";

    /**
     * The panel tells whether the user has a running subscription ("isSubscribed"). It is asked
     * without the cache, so the listener runs once, with the current state.
     */
    public static void fetchIsUserSubscribed(CustomJsonRequest.JsonRequestListener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, URL_PANEL, null,
                listener, false, errorListener);
    }
}

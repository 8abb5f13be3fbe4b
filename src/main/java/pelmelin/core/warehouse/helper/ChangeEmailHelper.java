package pelmelin.core.warehouse.helper;

import com.android.volley.Request;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Loads what the change-email dialog shows: the current address, whether it is confirmed and the
 * dialog texts (profile/change_email).
 */
public class ChangeEmailHelper {

    private static final String TAG = "ChangeEmailHelper";
    private static final String URL = "profile/change_email";

    public static void changeEmail(IVolleyProxy proxy, CustomJsonRequest.JsonRequestListener<JSONObject> listener) {
        // Not cached, so a just confirmed address is seen at once.
        proxy.sendVolleyRequestToServer(Request.Method.GET, URL, null, listener, false);
    }
}

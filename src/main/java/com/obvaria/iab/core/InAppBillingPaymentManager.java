/*
 * Builds the POST parameters that report a Play purchase to the app server and sends them through
 * the default VolleyProxy. The server's JSON reply goes to the request listener and any failure
 * goes to the error listener.
 */
package com.obvaria.iab.core;

import com.android.billingclient.api.Purchase;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class InAppBillingPaymentManager {

    public static void sendPaymentRequest(String url, Purchase purchase, CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener,
                                           Response.ErrorListener errorListener, HashMap<String, String> additionalFields) {
        Map<String, String> params = new HashMap<>(4);
        String userId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();

        // The raw purchase JSON and its signature are sent together as two fields.
        params.put("data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("user_id", userId);

        // Extra fields are copied after the base keys, so a field named data, signature or user_id
        // replaces the base value; null means no extra fields.
        if (additionalFields != null) {
            for (Map.Entry<String, String> entry : additionalFields.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // Put last, so additionalFields can never override it; if nothing is saved under this key,
        // an empty string is sent.
        String page = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("subscription_purchase_page", "");
        params.put("subscription_purchase_page", page);

        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST,
                url,
                params,
                jsonRequestListener,
                false,
                errorListener);
    }
}

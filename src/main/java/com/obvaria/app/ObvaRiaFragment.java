/*
 * Base fragment that binds to its host activity on attach, expecting the host to implement three
 * callback interfaces, and relays matched server JSON keys to that host. On each attach it also
 * asks VerifyKit for an interrupted verification session and, on success, reports the session id
 * to the server. Host references are cleared in onDetach, so onKeyExists does nothing once the
 * fragment is detached.
 */
package com.obvaria.app;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.verifykit.sdk.VerifyCompleteListener;
import com.verifykit.sdk.VerifyKit;
import com.verifykit.sdk.base.VerifyKitError;
import com.obvaria.util.IJSONInflaterHost;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreWarehouseFragment;
import pelmelin.core.util.TestingRuntimeException;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.JSONKeyChecker;
import pelmelin.core.volley.VolleyProxy;

public class ObvaRiaFragment extends VLCoreWarehouseFragment {

    protected IJSONInflaterHost mJSONInflaterHost;
    protected IIabInterceptorHost mIabInterceptorHost;
    private JSONKeyChecker mJSONKeyChecker;

    public ObvaRiaFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast has its own try block, so the message names the specific interface the host
        // lacks.
        try {
            mJSONKeyChecker = (JSONKeyChecker) context;
        } catch (Exception e) {
            TestingRuntimeException.throwException("Parent Activity does not implement JSONKeyChecker", e);
        }

        try {
            mJSONInflaterHost = (IJSONInflaterHost) context;
        } catch (Exception e) {
            TestingRuntimeException.throwException("Parent Activity does not implement IJSONInflaterHost", e);
        }

        try {
            mIabInterceptorHost = (IIabInterceptorHost) context;
        } catch (ClassCastException e) {
            TestingRuntimeException.throwException("Parent Activity does not implement IIabInterceptorHost", e);
        }

        VerifyKit.INSTANCE.checkInterruptedSession(new VerifyCompleteListener() {
            @Override
            public void onSuccess(String sessionInfo) {
                // Concatenating with an empty string turns a null session into the text "null"
                // instead of passing null on.
                Log.d("verifyByVerifyKit-match", sessionInfo + "");

                Map<String, String> params = new HashMap<>();
                params.put("sessionId", sessionInfo);

                // Sends the session id as the sessionId parameter of a GET request to the
                // verifykit callback path.
                VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, "socialconnect/callback/verifykit", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean expiredResponse, boolean firstTimeSyncedResponse) {
                        Log.d("verifyByVerifyKit-match", "send to server");
                        // A missing or false success flag counts as failure and shows the server's
                        // flash text; with no flash key, optString gives an empty toast.
                        if (!response.optBoolean("success", false)) {
                            Utils.showLongToast(getNonNullContext(), response.optString("flash"));
                        }

                    }
                }, false, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, and the user sees nothing.
                        Log.d("verifyByVerifyKit-match", "send to server:" + error.toString());

                    }
                });
            }

            @Override
            public void onFail(VerifyKitError e) {
                Log.d("verifyByVerifyKit-match", e.toString() + "");
            }
        });
    }

    @Override
    public void onDetach() {
        // The host references are cleared before super.onDetach, so this fragment no longer holds
        // the detached host.
        mJSONKeyChecker = null;
        mJSONInflaterHost = null;
        mIabInterceptorHost = null;

        super.onDetach();
    }

    @Override
    protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
        // Registers this fragment as the checker for seven server response keys; each match is
        // routed through onKeyExists to the host.
        Map<String, JSONKeyChecker> jsonKeyCheckerMap = new HashMap<String, JSONKeyChecker>();
        jsonKeyCheckerMap.put("captcha", this);
        jsonKeyCheckerMap.put("force_rate", this);
        jsonKeyCheckerMap.put("force_terms", this);
        jsonKeyCheckerMap.put("force_mail", this);
        jsonKeyCheckerMap.put("show_json_dialog", this);
        jsonKeyCheckerMap.put("soft_rate", this);
        jsonKeyCheckerMap.put("have_call_waiting", this);

        return jsonKeyCheckerMap;
    }

    @Override
    public void onKeyExists(String key, JSONObject jsonObject) {
        // The host reference is null before attach and after detach, so matches that arrive during
        // those times are dropped.
        if (mJSONKeyChecker != null) {
            mJSONKeyChecker.onKeyExists(key, jsonObject);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getArguments();
    }

    public interface OnBackPressed {
        void onBackPressed();
    }
}

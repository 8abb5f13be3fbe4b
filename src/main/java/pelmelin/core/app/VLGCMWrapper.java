/*
 * Keeps the server's copy of this device's push token up to date. register checks the stored token
 * and the app version code it was saved under. If the token is missing or the version differs,
 * sendRegistrationId fetches a token on a background AsyncTask and passes the result to
 * sendRegistrationToServer. The token is stored in session preferences only after a successful
 * server reply. clearRegistrationIdInBackend asks the server to drop the token and blanks the
 * local copy at once.
 */
package pelmelin.core.app;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class VLGCMWrapper {

    /**
     * Created lazily by getInstance. clearInstance drops it, so the next getInstance builds a new
     * one.
     */
    private static VLGCMWrapper sInstance;
    /**
     * Static, so it outlives clearInstance. It is set before the upload request and cleared in
     * both the success and the error callback.
     */
    private static boolean mRegistrationIdSending;

    private VLGCMWrapper() {
    }

    public static VLGCMWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new VLGCMWrapper();
        }
        return sInstance;
    }

    public static void clearInstance() {
        sInstance = null;
    }

    public void register() {
        //read regID from preferences
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        // Comparing against the stored version code forces a new upload after an app update, even
        // when a token is already stored.
        int appVersion = ContextUtils.getVersionCode();

        if (TextUtils.isEmpty(sessionSharedPreferencesManager.getGCMRegistrationId()) ||
                sessionSharedPreferencesManager.getGCMVersionCode() != appVersion) {
            sendRegistrationId();
        }
    }

    public void sendRegistrationId() {
        new InstanceIdGetter().execute(
                VLCoreApplication.getInstance().getString(VLCoreSDK.string.gcm_sender_id));
    }

    /**
     * Sends the registration token of the logged in user to the server and stores it
     * once the server responds.
     */
    public void sendRegistrationToServer(final String token) {
        String username = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        // With no user or an upload already pending, the token is dropped, not queued. It is only
        // sent again through a later register or sendRegistrationId call.
        if (TextUtils.isEmpty(username) || mRegistrationIdSending) {
            return;
        }
        mRegistrationIdSending = true;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", username);
        params.put("reg_id", token);

        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(1,
                VLCoreApplication.getInstance().getString(VLCoreSDK.string.gcm_url),
                params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse, boolean hasErrorField, boolean isTokenValid) {
                        // optBoolean defaults to true, so a reply without a "success" field counts
                        // as success and the token is stored.
                        if (jsonResponse.optBoolean("success", true)) {
                            storeRegistrationId(token);
                        }
                        mRegistrationIdSending = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mRegistrationIdSending = false;
                    }
                });
    }

    /**
     * Clear gcm registrationId in back-end server.  Firstly get userId and
     * gcm registrationId.
     */
    public void clearRegistrationIdInBackend() {
        String username = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        String registrationId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getGCMRegistrationId();
        if (TextUtils.isEmpty(username)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id", username);
        params.put("reg_id", registrationId);

        VolleyProxy.getDefaultVolleyProxy()
                .sendVolleyRequestToServer(1,
                        VLCoreApplication.getInstance().getString(VLCoreSDK.string.unregister_gcm_url),
                        params,
                        new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonResponse, boolean hasErrorField, boolean isTokenValid) {

                            }
                        });
        // The local token is cleared without waiting for the server reply, so the next register
        // call finds it empty and uploads a fresh one.
        storeRegistrationId("");
    }

    /**
     * Fetches the FCM registration token in the background and sends it to the server.
     */
    private class InstanceIdGetter extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String gcmId;
            try {
                // Asks for a token scoped to the sender id. On IOException it falls back to the
                // default token, which can be null; onPostExecute skips empty results.
                gcmId = FirebaseInstanceId.getInstance().getToken(params[0], "FCM");
            } catch (IOException e) {
                gcmId = FirebaseInstanceId.getInstance().getToken();
            }
            return gcmId;
        }

        @Override
        protected void onPostExecute(String gcmId) {
            if (!TextUtils.isEmpty(gcmId)) {
                sendRegistrationToServer(gcmId);
            }
        }
    }

    /**
     * Saves the current version code along with the token, because register compares against it.
     */
    private void storeRegistrationId(String gcmId) {
        int appVersion = ContextUtils.getVersionCode();
        Log.i(getClass().getSimpleName(), "Saving regId on app version " + appVersion);
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().setGCMRegistrationId(gcmId);
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().setGCMVersionCode(appVersion);
    }
}

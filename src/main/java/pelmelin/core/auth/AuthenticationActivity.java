/*
 * Runs login and registration for screens that extend this abstract activity. A subclass calls
 * handleUsernamePasswordLogin, handleRegister or onGoogleLoginClicked; each first shows the
 * progress dialog, then a POST request or the Google verification answers through one of the three
 * callback fields. Those callbacks end in onAuthenticationSuccessful, which hides the dialog and
 * stores the session, or in performAuthenticationFailed, which hides the dialog and passes the
 * response to the subclass hook; one Google case finishes the activity instead. While the dialog
 * is up, a timer writes its running time to persistent preferences, and whether it was showing
 * survives recreation through the saved state.
 */
package pelmelin.core.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreActivity;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.samaritan.Samaritan;
import pelmelin.core.util.IdentifierUtils;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;

abstract public class AuthenticationActivity extends VLCoreActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Saved-state key recording whether the progress dialog was on screen, so onCreate can show it
     * again after recreation.
     */
    private static final String KEY_IN_PROGRESS = "progress";

    /**
     * Receives the Google verification result; subclasses can read this field, but
     * onGoogleLoginClicked is what hands it to VerificationHandler.
     */
    protected VerificationCallback mConnectCallback = new VerificationCallback() {
        @Override
        public void onSuccess(int via, JSONObject model) {
            SocialMediaConnector socialMediaConnector = new SocialMediaConnector(model);
            if (!socialMediaConnector.isEmpty()) {
                // optInt gives 0 when "gender" is missing, so only a value of exactly 1 is logged
                // as Female and anything else as Male.
                String gender = model.optInt("gender") == 1 ? "Female" : "Male";
                // A model without "login" is logged as a registration, and optBoolean then returns
                // false, so the registered flag passed below is true.
                if (!model.has("login")) {
                    VLEventLogger.onRegister("Google", model.optString("registerDate"), gender);
                } else {
                    VLEventLogger.onLogin("Google", gender);
                }
                onAuthenticationSuccessful(model, !model.optBoolean("login"));
            } else {
                // Only via value 3 reaches the failure hook; any other value closes the activity
                // without telling the subclass.
                if (via == 3) {
                    performAuthenticationFailed(model);
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onFailed(int via, String message) {
            // Wraps the failure text under "flash" so the subclass receives the same JSON shape as
            // a server error.
            JSONObject response = new JSONObject();
            try {
                response.put("flash", message);
            } catch (JSONException e) {
                // On this path the hook gets null, so onAuthenticationFailed must accept a null
                // response.
                response = null;
            }
            performAuthenticationFailed(response);
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoginRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response, boolean isInCache, boolean isPrefetch) {
            // The server reports a rejected login in the body, so a successful HTTP reply can
            // still take the failure path.
            if (response.optBoolean("login_error")) {
                performAuthenticationFailed(response);
            } else {
                VLEventLogger.onLogin("Waplog", response.optInt("gender") == 1 ? "Female" : "Male");
                onAuthenticationSuccessful(response, false);
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRegisterPostCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response, boolean isInCache, boolean isPrefetch) {
            // Registration counts as successful only when the reply carries "user_id"; any other
            // body goes to the failure hook as is.
            if (response.has("user_id")) {
                String gender = response.optInt("gender") == 1 ? "Female" : "Male";
                VLEventLogger.onRegister("Waplog", response.optString("registerDate"), gender);
                // mark the adjust config as not yet sent
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().
                        putBoolean("IsAdjustConfigSent", false);

                // The flag reset above happens before the session is stored, so it is already
                // false when onAuthenticationSuccessful runs.
                onAuthenticationSuccessful(response, true);
            } else {
                performAuthenticationFailed(response);
            }
        }
    };

    private Timer mLoadingTimer;
    private ProgressDialog mProgressDialog;
    /**
     * Seconds the dialog has been up, counted in 30-second steps by the timer thread and reset to
     * 0 in hideProgress.
     */
    private int mLoadingSecond;
    private boolean mFlurryEventsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start only the screen capture runs; after recreation the dialog is rebuilt
        // because this instance has none yet.
        if (savedInstanceState == null) {
            Samaritan.getDefaultLogger().capture(getClass().getSimpleName(), findViewById(android.R.id.content));
        } else if (savedInstanceState.getBoolean(KEY_IN_PROGRESS)) {
            showProgress();
            // The running request answers the instance that sent it, so back may close this one.
            mProgressDialog.setCancelable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Samaritan.getDefaultLogger().screen(getClass().getSimpleName(), "Enter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Samaritan.getDefaultLogger().screen(getClass().getSimpleName(), "Exit");
    }

    @Override
    public void onBackPressed() {
        Samaritan.getDefaultLogger().screen("KeyClick", "Back");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity window, and cancelling the
        // timer stops the background writes; the two preference entries are left in place.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate; a null dialog means progress was never shown in this instance.
        outState.putBoolean(KEY_IN_PROGRESS, mProgressDialog != null && mProgressDialog.isShowing());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to VerificationHandler before the base class sees it, so the Google flow
        // can answer through mConnectCallback.
        VerificationHandler.getInstance(this).forwardActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void handleUsernamePasswordLogin(String username, String password) {
        performConnectWithEmailAndPassword(username, password, null);
    }

    /**
     * The key is only logged with the event; handleUsernamePasswordLogin passes null for it.
     */
    private void performConnectWithEmailAndPassword(String username, String password, String key) {
        Samaritan.getDefaultLogger().event("EmailPasswordLoginServerRequest", key);
        showProgress();

        Map<String, String> params = new HashMap<>(5);
        params.put("username", username);
        params.put("password", password);
        params.put("login", "1");
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("uniqueId", IdentifierUtils.getUniquePsuedoID());

        // Any network or HTTP error reaches the failure hook with a null response, so no server
        // message is available there.
        sendVolleyRequestToServer(Request.Method.POST, "panel/login", params, mLoginRequestCallback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                performAuthenticationFailed(null);
            }
        });
    }

    /**
     * The random key goes to the server unchanged; gender and birth are sent as the strings given.
     */
    protected void handleRegister(String username, String password, String email, String gender, String birth, String random_key) {
        Samaritan.getDefaultLogger().event("ButtonPress", "Register");
        showProgress();
        Map<String, String> params = new HashMap<>(9);
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("gender", gender);
        params.put("birth", birth);
        String randomKeyValue = random_key;
        params.put("random_key", randomKeyValue);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("uniqueId", IdentifierUtils.getUniquePsuedoID());
        SharedPreferences prefs = getSharedPreferences("ref_shared_pref", 0);
        // Falls back to "fromapp_no_ref" both when the prefs object is null and when no referrer
        // was ever stored.
        String referrer = (prefs != null) ? prefs.getString("referrerString", "fromapp_no_ref") : "fromapp_no_ref";
        params.put("referrer", referrer);

        Samaritan.getDefaultLogger().event("EmailPasswordRegisterServerRequest");
        // Besides the null-response failure, a network error also logs a register failure with
        // reason "Unknown".
        sendVolleyRequestToServer(Request.Method.POST, "home/register", params, mRegisterPostCallback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                performAuthenticationFailed(null);
                VLEventLogger.onRegisterFailed("Unknown");
            }
        });
    }

    protected void onGoogleLoginClicked() {
        Samaritan.getDefaultLogger().event("ButtonPress", "Google");
        showProgress();
        // The dialog is shown before verification starts and is hidden only when mConnectCallback
        // or onConnectionFailed runs.
        VerificationHandler.getInstance(this).verifyByGoogle(this, mConnectCallback, VerificationHandler.AuthorizationPurpose.LOGIN);
    }

    /**
     * Safe to call repeatedly: the dialog is built once and not cancelable, and the null check
     * keeps only one timer running.
     */
    private void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
        }
        try {
            // show can throw once the activity window is gone; the exception is swallowed so the
            // request that follows is still sent.
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException | IllegalArgumentException badTokenException) {
            // IGNORE
        }
        // Persists how long the loading dialog has been shown, in 30 second steps
        if (mLoadingTimer == null) {
            mLoadingTimer = new Timer();
            // The first run has no delay, so the values go 30 at once, 60 after 30 seconds, 90
            // after 60 seconds, and so on. The run happens on the Timer's own thread, not the main
            // thread.
            mLoadingTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mLoadingSecond = mLoadingSecond + 30;
                    VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                            .putString("LoadingKilledScreen", AuthenticationActivity.this.getClass().getSimpleName());
                    VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                            .putInt("LoadingKilled", mLoadingSecond);

                }
            }, 0, 30000);
        }
    }

    /**
     * Must run on every outcome: it dismisses the dialog, stops the timer and clears the counter
     * together with both persisted entries.
     */
    private void hideProgress() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException badTokenException) {
            // IGNORE
        }
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
        mLoadingSecond = 0;
        // In the shown code the two entries are removed only here, so they remain after onDestroy
        // or a process kill while the dialog is up.
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("LoadingKilledScreen");
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("LoadingKilled");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Hides the progress that onGoogleLoginClicked showed and shows a generic error toast,
        // without calling the subclass failure hook.
        hideProgress();
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        Samaritan.getDefaultLogger().event("GoogleApiConnectionFailed");
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }

    public void setFlurryEventsEnabled(boolean flurryEventsEnabled) {
        mFlurryEventsEnabled = flurryEventsEnabled;
    }

    /**
     * Overrides should call super. Otherwise the dialog and timer stay alive and the session
     * values are never written.
     */
    protected void onAuthenticationSuccessful(JSONObject loginResponse, boolean registered) {
        Samaritan.getDefaultLogger().event("AuthenticationSuccessful");
        hideProgress();
        SessionSharedPreferencesManager.setSessionValues(loginResponse);

        // The user id is read back from session preferences after setSessionValues has written the
        // response's "user_id" there.
        String userId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        Samaritan.getDefaultLogger().meta("user_id", userId);

        VLCoreSharedPrefManager pref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        String key = "samaritan_user_id";
        // Keeps every user id that has signed in on this device; a repeat login adds nothing
        // because the set already holds it.
        Set<String> value = pref.getStringSet(key, new HashSet<String>());
        value.add(userId);
        pref.putStringSetAsync(key, value);

        // Clears Volley once the new session is stored.
        VLCoreApplication.getInstance().clearVolley();
    }

    /**
     * The dialog is hidden before the subclass hook runs, so the hook can show its own UI, and the
     * screen is captured after that UI is in place.
     */
    private void performAuthenticationFailed(JSONObject response) {
        hideProgress();

        onAuthenticationFailed(response);

        Samaritan.getDefaultLogger().capture("AuthenticationFailed", findViewById(android.R.id.content), 200);
    }

    /**
     * The response is null after network errors or a failed JSON build; otherwise it is the server
     * body or the Google model.
     */
    abstract protected void onAuthenticationFailed(JSONObject response);

    private class LoggingGoogleApiClientConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            Samaritan.getDefaultLogger().event("GoogleApiClientConnected", String.valueOf(connectionHint));
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Every cause other than CAUSE_SERVICE_DISCONNECTED is logged as CAUSE_NETWORK_LOST.
            Samaritan.getDefaultLogger().event("GoogleApiClientConnectionSuspended",
                    cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED ? "CAUSE_SERVICE_DISCONNECTED"
                            : "CAUSE_NETWORK_LOST");
        }
    }
}

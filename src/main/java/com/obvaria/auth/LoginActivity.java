/*
 * Drives the username/password login screen and the forgotten-password dialog. A login attempt
 * first needs a login random key: if none is held, a GET to "panel/login" fetches it through
 * InitializationListener, along with a reCAPTCHA site key and session id. checkReCaptchaAndLogin
 * may then obtain a SafetyNet reCAPTCHA token before performLogin POSTs the credentials.
 * mLoginListener either handles a server-reported error or stores the returned session and profile
 * fields and applies server switches, locale, A/B layout and subscription flags. A failed login
 * clears the key so the next attempt fetches a fresh one.
 */
package com.obvaria.auth;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.social.R;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.util.Utils;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.IdentifierUtils;
import pelmelin.core.util.LanguageUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

public class LoginActivity extends LoginRegisterActivity implements View.OnClickListener, ForgottenPasswordListener {

    private static final String FORGOTTEN_PASSWORD_DIALOG_TAG = "ForgottenPasswordDialog";
    private TextView mLoginButton;
    private EditText mPasswordET;
    private EditText mUserNameET;
    /**
     * Copied from the inputs at click time, because performLogin may run later, after
     * initialization or the reCAPTCHA challenge, and reads these fields rather than the views.
     */
    private String mPassword, mUsername;
    private TextView mForgotPasswordTV;
    private TextView mNotRegisteredTV;
    /**
     * Null or empty until an initialization response arrives; reset to null on every login error,
     * which forces the next login through initializeAndLogin.
     */
    private String mRandomKey;
    /**
     * Assigned only when an initialization response reports recaptcha_enabled, and kept from then
     * on, so later attempts keep requiring a token.
     */
    private String mReCaptchaSiteKey;
    /**
     * Cleared only when the server reports a reCAPTCHA error; otherwise a token already held is
     * resent on later attempts.
     */
    private String mReCaptchaToken;
    /**
     * Stays null until the GET in onResume returns with a "show_ugc_dialog" object;
     * shouldShowUGCDialog receives whatever value is present when the user clicks.
     */
    private JSONObject mUserGeneratedContentJSONDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.Login);
        mLoginButton = (TextView) findViewById(R.id.btn_login);
        mUserNameET = (EditText) findViewById(R.id.txt_username);
        mPasswordET = (EditText) findViewById(R.id.txt_password);
        mForgotPasswordTV = (TextView) findViewById(R.id.txt_forgot_password);
        mNotRegisteredTV = (TextView) findViewById(R.id.txt_not_registered);
        mLoginButton.setOnClickListener(this);
        mNotRegisteredTV.setOnClickListener(this);
        mForgotPasswordTV.setOnClickListener(this);
        mForgotPasswordTV.setPaintFlags(mForgotPasswordTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mNotRegisteredTV.setPaintFlags(mNotRegisteredTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched only while no random key is held; this listener reads just the UGC dialog data
        // and leaves the key untouched.
        if (TextUtils.isEmpty(mRandomKey)) {
            getVolleyProxy().sendVolleyRequestToServer(Method.GET, "panel/login", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean isImmediate, boolean isCached) {
                    if (response.has("show_ugc_dialog")) {
                        mUserGeneratedContentJSONDialog = response.optJSONObject("show_ugc_dialog");
                    }
                }
            });
        }
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoginListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCached, boolean isImmediate) {
            hideProgress();

            // On error the method returns before any session data is written.
            if (response.optBoolean("login_error")) {
                mRandomKey = null;
                if (response.optBoolean("recaptcha_error")) {
                    mReCaptchaToken = null;
                }

                String message = response.optString("flash");

                // Shows the dialog only for a non-empty message and an available activity;
                // dismissing it clears the password so the user retypes it.
                if (!message.isEmpty() && Utils.checkActivityAvaiable(LoginActivity.this)) {
                    new ObvaRiaDialogBuilder(LoginActivity.this).setMessage(message).setTitle(R.string.error)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mPasswordET.setText("");
                                }
                            }).show();
                }
                return;

            }

            String gender = "Male";
            // Only the value "1" maps to Female; any other or missing value stays Male.
            if (response.optString("gender").equals("1")) {
                gender = "Female";
            }

            VLEventLogger.onLogin("Waplog", gender);

            // A missing user id is stored as "0".
            String userID = response.optString("user_id", "0");
            String sessionID = response.optString("session_id");

            String namesurname = response.optString("namesurname");
            // Falls back to the typed username when the server omits the value; the same applies
            // to username below.
            if (namesurname.isEmpty()) {
                namesurname = mUserNameET.getText().toString();
            }

            String username = response.optString("username");
            if (username.isEmpty()) {
                username = mUserNameET.getText().toString();
            }

            SessionSharedPreferencesManager sessionSharedPreferencesManager = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
            sessionSharedPreferencesManager.putString("namesurname", namesurname);
            sessionSharedPreferencesManager.putString("username", username);
            sessionSharedPreferencesManager.putString("userID", userID);
            sessionSharedPreferencesManager.putString("sessionID", sessionID);
            sessionSharedPreferencesManager.putString("genderSuperlike", gender);
            String language = response.optString("lang");
            // A missing language is stored as "en_en".
            if (language.isEmpty()) {
                language = "en_en";
            }
            sessionSharedPreferencesManager.putString("language", language);
            // Must run before isLanguageChangeEnabled is read, because that check depends on the
            // switches this response sets.
            ServerConfiguredSwitch.updateServerConfiguredSwitchesByAuthResponse(response);
            if (ServerConfiguredSwitch.isLanguageChangeEnabled()) {
                Locale locale;
                locale = new Locale(LanguageUtils.getUserLanguage());
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // The locale is applied to both the activity's and the application's resources,
                // and "languageChange" is recorded in the session preferences.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                getApplicationContext().getResources().updateConfiguration(config,
                        getResources().getDisplayMetrics());
                sessionSharedPreferencesManager.putBoolean("languageChange", true);
            }

            ABManager.setLayout(LoginActivity.this, response.optString("match_ab_layout"), true);

            if (response.optBoolean("showGenderSelector")) {
                sessionSharedPreferencesManager.putBoolean("showGenderSelector", true);
            }

            // The key only has to be present; its value is ignored.
            if (response.has("initializeStory")) {
                StoryManager.initialize((LoginActivity.this));
            }

            SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
            SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));

            // Any exception is swallowed, so a failure here does not stop the login from
            // completing.
            try {
                VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Defaults to "grid" and to enabled tracking when the response omits these keys.
            ServerConfiguredSwitch.setFafDefaultState(response.optString("faf_default_state", "grid"));
            ServerConfiguredSwitch.setFafStateTrackingEnabled(response.optBoolean("faf_state_tracking_enabled", true));

            onConnectionSuccessful(null);
        }
    };

    /**
     * Used by both the initialization GET and the login POST, so a network failure at either step
     * re-enables the button.
     */
    private Response.ErrorListener mLoginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            Utils.showToast(getApplicationContext(), getResources().getString(R.string.Error_check_internet_connection));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_google:
                // The Google and "not registered" paths go through shouldShowUGCDialog with the
                // fetched dialog data and run their action as its callback.
                shouldShowUGCDialog(mUserGeneratedContentJSONDialog, LoginActivity.this::connectWithGoogle);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.txt_forgot_password:

                // Removes any dialog already shown under the same tag so two are never stacked.
                // The transaction is added to the back stack so Back dismisses the new one.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag(FORGOTTEN_PASSWORD_DIALOG_TAG);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                DialogFragment newFragment = new ForgottenPasswordDialog();
                newFragment.show(ft, FORGOTTEN_PASSWORD_DIALOG_TAG);

                break;

            case R.id.txt_not_registered:
                shouldShowUGCDialog(mUserGeneratedContentJSONDialog, () -> {
                    // Returns result code 3515 to the calling activity and closes this screen.
                    setResult(3515);
                    finish();
                });
                break;

            default:
                break;
        }
    }

    /// LOGIN
    private void login() {
        mUsername = mUserNameET.getText().toString();
        mPassword = mPasswordET.getText().toString();

        // Validation happens before displayProgress, so an empty field leaves the button enabled.
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, R.string.FormFieldsEmpty, Toast.LENGTH_LONG).show();
            return;
        }

        displayProgress();

        // Without a key the flow is initializeAndLogin → checkReCaptchaAndLogin → performLogin;
        // with a key the initialization step is skipped.
        if (TextUtils.isEmpty(mRandomKey)) {
            initializeAndLogin();
        } else {
            checkReCaptchaAndLogin();
        }
    }

    private void checkReCaptchaAndLogin() {
        // A challenge is needed only when reCAPTCHA is enabled and no token is held. For example,
        // after a recaptcha_error response the token is null, so the next attempt shows the
        // challenge again. The button is re-enabled while the challenge is on screen.
        if (!TextUtils.isEmpty(mReCaptchaSiteKey) && TextUtils.isEmpty(mReCaptchaToken)) {
            hideProgress();

            SafetyNet.getClient(this).verifyWithRecaptcha(mReCaptchaSiteKey)
                    .addOnSuccessListener(this,
                            new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                                @Override
                                public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                    // Indicates communication with reCAPTCHA service was
                                    // successful.
                                    String userResponseToken = response.getTokenResult();
                                    // An empty token ends the attempt with no login request sent.
                                    if (!TextUtils.isEmpty(userResponseToken)) {
                                        // Send the token along with the login request.
                                        mReCaptchaToken = userResponseToken;
                                        displayProgress();
                                        performLogin();
                                    } else {
                                        hideProgress();
                                    }
                                }
                            })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed challenge shows a generic error and sends no login request.
                            hideProgress();
                            Toast.makeText(LoginActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
                            if (e instanceof ApiException) {
                                // An error occurred when communicating with the
                                // reCAPTCHA service.
                                ApiException apiException = (ApiException) e;
                                int statusCode = apiException.getStatusCode();
                            }
                        }
                    });
        } else {
            performLogin();
        }
    }

    private void initializeAndLogin() {
        getVolleyProxy().sendVolleyRequestToServer(Method.GET, "panel/login", null, new InitializationListener() {
            @Override
            public void onResponse(JSONObject response, boolean isImmediate, boolean isCached) {
                // The superclass call stores the random key and site key first;
                // checkReCaptchaAndLogin depends on them being set.
                super.onResponse(response, isImmediate, isCached);
                checkReCaptchaAndLogin();
            }
        }, mLoginErrorListener);
    }

    private void performLogin() {
        // A capacity of 9 with load factor 1 fits the most entries this method can add without
        // resizing: 7 fixed ones plus the optional token and adjustId.
        Map<String, String> loginParams = new HashMap<>(9, 1);
        loginParams.put("username", mUsername);
        loginParams.put("password", mPassword);
        loginParams.put("login", "1");
        loginParams.put("brand", android.os.Build.BRAND);
        loginParams.put("model", android.os.Build.MODEL);
        loginParams.put("uniqueId", IdentifierUtils.getUniquePsuedoID());
        loginParams.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        loginParams.put("login_random_key", mRandomKey);
        if (mReCaptchaToken != null) {
            loginParams.put("g-recaptcha-response", mReCaptchaToken);
        }
        AdjustAttribution attribution = Adjust.getAttribution();
        // The attribution can be null, in which case adjustId is left out.
        if (attribution != null) {
            loginParams.put("adjustId", attribution.adid);
        }
        sendVolleyRequestToServer(Method.POST, "panel/login", loginParams, mLoginListener, mLoginErrorListener);
    }

    /// FORGOTTEN PASSWORD
    private CustomJsonRequest.JsonRequestListener<JSONObject> mForgottenPasswordListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject responseJSON, boolean isImmediate, boolean isCached) {
            String flash = responseJSON.optString("flash");
            boolean success = responseJSON.optBoolean("success");

            // Handles four cases: failure with no flash shows the generic error, failure with a
            // flash shows the flash, success with a flash shows the flash, and success with no
            // flash shows nothing.
            if (!success && flash.isEmpty()) {
                Toast.makeText(LoginActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
            } else if (!success) {
                Toast.makeText(LoginActivity.this, flash, Toast.LENGTH_SHORT).show();
            }
            if (success && !flash.isEmpty()) {
                Toast.makeText(LoginActivity.this, flash, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void sendForgottenPaswordRequest(Map<String, String> params) {
        // Called by the forgotten-password dialog through the ForgottenPasswordListener interface;
        // unlike login, no error listener is passed here.
        sendVolleyRequestToServer(Method.POST, "home/forgot", params, mForgottenPasswordListener);
    }

    /**
     * The login button also serves as the progress indicator; disabling it blocks repeat
     * submissions while a request or challenge is pending.
     */
    private void displayProgress() {
        mLoginButton.setText(R.string.pleaseWait);
        mLoginButton.setEnabled(false);
    }

    private void hideProgress() {
        mLoginButton.setText(getResources().getString(R.string.Login));
        mLoginButton.setEnabled(true);
    }

    /**
     * Records what the login POST needs: the random key, and the site key only if reCAPTCHA is
     * enabled. Also stores the session id in the core session preferences; an empty string is
     * stored when the response has none.
     */
    private class InitializationListener implements CustomJsonRequest.JsonRequestListener<JSONObject> {

        @Override
        public void onResponse(JSONObject response, boolean isImmediate, boolean isCached) {
            mRandomKey = response.optString("login_random_key");
            if (response.optBoolean("recaptcha_enabled")) {
                mReCaptchaSiteKey = response.optString("recaptcha_site_key");
            }
            String sessionId = response.optString("session_id");
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().setSessionId(sessionId);
        }
    }
}

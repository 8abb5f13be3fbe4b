/*
 * Base screen for signing in or signing up through Google. A button click starts verification, and
 * the shared callback uses the server's auth response to choose one of three paths: finish, run
 * stepped registration, or go straight to the splash screen. Before either of the last two paths,
 * prepareAppForLogin copies session, language, theme, subscription and feature switches from that
 * response into preferences and static managers. The stepped flow is started for a result, and
 * onActivityResult turns its successful return into the same onConnectionSuccessful hand-off.
 * Subclasses also get a one-time user-generated-content dialog gate to pass before running an
 * action.
 */
package com.obvaria.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.main.SplashActivity;
import pelmelin.core.auth.SocialMediaConnector;
import com.obvaria.model.WelcomeUserGeneratedDialogModel;
import com.obvaria.social.R;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.videochat.dialogs.NdOneButtonDialog;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.util.Locale;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.LanguageUtils;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;

public abstract class LoginRegisterActivity extends ObvaRiaActivity implements View.OnClickListener {

    /**
     * Request code for the stepped registration started after a social connect. onActivityResult
     * matches it only together with RESULT_OK, so any other outcome reaches the verification
     * handler.
     */
    private static final int STEPPED_REGISTER_SOCIALCONNECT = 555;
    protected View mGoogleConnectButton;
    private SocialMediaConnector mConnector;
    private JSONObject mRegisterJsonObj;
    private ProgressDialog mSpinner;
    /**
     * Receives the Google verification outcome for both new and returning accounts. onSuccess
     * first checks whether the connector built from the response is empty, then whether the
     * response carries a "login" key.
     */
    protected VerificationCallback mConnectCallback = new VerificationCallback() {
        @Override
        public void onSuccess(int requestCode, JSONObject response) {
            mRegisterJsonObj = response;
            mConnector = new SocialMediaConnector(response);
            // An empty connector means no usable account came back, so any "flash" message is
            // shown and the screen closes.
            if (mConnector.isEmpty()) {
                if (response.has("flash"))
                    ContextUtils.showToast(LoginRegisterActivity.this, response.optString("flash"));
                finish();
            } else {
                // Any gender value other than "1", including a missing one, is recorded as "Male".
                // The result is stored and reused in the register or login event.
                String gender = "1".equals(response.optString("gender")) ? "Female" : "Male";
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putString("genderSuperlike", gender);
                ServerConfiguredSwitch.updateServerConfiguredSwitchesByAuthResponse(response);
                // A response without "login" is treated as a new account. The register event is
                // logged, onboarding follows the server flag, and stepped registration opens.
                if (!response.has("login")) {
                    VLEventLogger.onRegister("Google", response.optString("registerDate"), gender);
                    ServerConfiguredSwitch.setOnboardingEnabled(response.optBoolean("feature_on_boarding_enabled", false));
                    Intent intent = new Intent(LoginRegisterActivity.this, SteppedRegisterActivity.class);
                    intent.putExtra("userId", mConnector.getUser_id());
                    intent.putExtra("userName", mConnector.getUsername());
                    intent.putExtra("googleOrFbRegister", true);
                    // Session data is written before the stepped screen starts, so the new user's
                    // id and session id are already stored when it runs.
                    prepareAppForLogin(response, REGISTER_EXTRA);
                    startActivityForResult(intent, STEPPED_REGISTER_SOCIALCONNECT);
                } else {
                    // A returning account with the persisted "canSocialConnectInterrupted" flag
                    // set is sent back into stepped registration instead of logging in. The flag
                    // is removed first, so the detour happens only once.
                    boolean canSocialConnectInterrupted = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                            .getBoolean("canSocialConnectInterrupted", false);
                    if (canSocialConnectInterrupted) {
                        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("canSocialConnectInterrupted");
                        Intent steppedRegisterIntent = new Intent(LoginRegisterActivity.this, SteppedRegisterActivity.class);
                        steppedRegisterIntent.putExtra("userId", mConnector.getUser_id());
                        steppedRegisterIntent.putExtra("userName", mConnector.getUsername());
                        steppedRegisterIntent.putExtra("googleOrFbRegister", true);
                        prepareAppForLogin(response, null);
                        startActivityForResult(steppedRegisterIntent, STEPPED_REGISTER_SOCIALCONNECT);
                    } else {
                        // Plain login: the flag is cleared even though it was false, the login
                        // event is logged, and the app restarts through the splash screen with a
                        // null parameter.
                        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("canSocialConnectInterrupted");
                        VLEventLogger.onLogin("Google", gender);
                        prepareAppForLogin(response, null);
                        onConnectionSuccessful(null);
                        hideLoading();
                    }
                }
            }
        }

        @Override
        public void onFailed(int requestCode, String errorMessage) {
            ContextUtils.showToast(LoginRegisterActivity.this, errorMessage);
            hideLoading();
        }
    };
    public static final String REGISTER_EXTRA = "register";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mGoogleConnectButton = findViewById(R.id.btn_google);
        if (layoutResID != R.layout.activity_stepped_register) {
            mGoogleConnectButton.setOnClickListener(this);
            if (supportsGooglePlayServices()) {
                mGoogleConnectButton.setOnClickListener(this);
            } else {
                mGoogleConnectButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void prepareToolbar() {
        super.prepareToolbar();
        Toolbar toolbar = findViewById(pelmelin.core.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color_jmatch));
        }
    }

    /**
     * Starts Google verification for login with mConnectCallback as the receiver, then shows the
     * spinner. The spinner is removed later by the callback's failure path or by a completed
     * login.
     */
    public void connectWithGoogle() {
        VerificationHandler.getInstance(this).verifyByGoogle(this, mConnectCallback, VerificationHandler.AuthorizationPurpose.LOGIN);
        showLoading(pelmelin.core.R.string.connecting_to_google);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful return from the stepped register screen completes the connect with
        // REGISTER_EXTRA. A cancel, or any other request code, is forwarded to the verification
        // handler.
        if (resultCode == Activity.RESULT_OK && requestCode == STEPPED_REGISTER_SOCIALCONNECT) {
            onConnectionSuccessful(REGISTER_EXTRA);
            hideLoading();
        } else {
            VerificationHandler.getInstance(this).forwardActivityResult(this, requestCode, resultCode, intent);
        }
        // The superclass gets the result as well, after either branch.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * The dialog is created once and reused; later calls only replace the message and show it
     * again.
     */
    private void showLoading(int messageString) {
        if (mSpinner == null) {
            mSpinner = new ProgressDialog(this);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mSpinner.setMessage(getString(messageString));
        mSpinner.show();
    }

    private void hideLoading() {
        if (mSpinner != null)
            mSpinner.hide();
    }


    /**
     * Opens the terms page in whatever app handles the view intent. When no app resolves, a
     * generic error toast is shown instead of calling startActivity.
     */
    public void displayTermsAndConditions() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/home/pptos"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ContextUtils.showToast(this, getResources().getString(R.string.error));
        }
    }


    protected boolean supportsGooglePlayServices() {
        return PublishedMarketOptions.supportsGooglePlayServices(this);
    }

    /**
     * Writes the auth response into session preferences and global switches. Missing keys are
     * stored as empty strings, false or 0 through the opt getters, rather than being skipped.
     */
    private void prepareAppForLogin(final JSONObject response, String parameter) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
        sessionSharedPreferencesManager.setUserId(response.optString("user_id"));
        sessionSharedPreferencesManager.setUsername(response.optString("username"));
        sessionSharedPreferencesManager.setSessionId(response.optString("session_id"));
        sessionSharedPreferencesManager.putString("language", response.optString("lang"));

        // The new locale is pushed into both this activity's resources and the application's
        // resources, and the languageChange flag is stored as true.
        if (ServerConfiguredSwitch.isLanguageChangeEnabled()) {
            // Only the first two characters of the language just stored are used, e.g. "tr_TR"
            // becomes "tr"; a missing one leaves the device's.
            Locale myLocale = new Locale(LanguageUtils.getUserLanguage());
            Locale.setDefault(myLocale);

            Configuration config = new Configuration();
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            sessionSharedPreferencesManager.putBoolean("languageChange", true);
        }

        // A missing android_theme stores theme index 0.
        sessionSharedPreferencesManager.putInt("themeIndex", response.optInt("android_theme"));

        ABManager.setLayout(this, response.optString("match_ab_layout"), true);

        // This only ever sets the gender selector flag, never clears it. It is skipped when the
        // welcome response has turned stepped registration on in session preferences.
        if (response.optBoolean("showGenderSelector") && !sessionSharedPreferencesManager.getBoolean("IsSteppedRegisterOn", false)) {
            sessionSharedPreferencesManager.putBoolean("showGenderSelector", true);
        }

        if (response.has("initializeStory")) {
            StoryManager.initialize(this);
        }

        // The interruption flag is cleared on every preparation, so no later login reroutes into
        // stepped registration until something sets it again.
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("canSocialConnectInterrupted");
        SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
        SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));
        // A failure while setting the video chat VIP state is printed and ignored, so the fafs
        // switches below are still written.
        try {
            VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults apply when the keys are absent: the "grid" state, with tracking enabled.
        ServerConfiguredSwitch.setFafDefaultState(response.optString("faf_default_state", "grid"));
        ServerConfiguredSwitch.setFafStateTrackingEnabled(response.optBoolean("faf_state_tracking_enabled", true));

    }

    /**
     * Final hand-off for each successful connect. It resets IsAdjustConfigSent, clears the
     * interruption flag, calls clearVolley and restarts through the splash screen. The parameter
     * is REGISTER_EXTRA after stepped registration and null after a plain login.
     */
    protected void onConnectionSuccessful(String parameter) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("IsAdjustConfigSent", false);
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("canSocialConnectInterrupted");
        ObvaRiaApplication.getInstance().clearVolley();
        SplashActivity.startActivity(this, true, parameter);
    }


    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }

    /**
     * Reads the session flag that shouldShowUGCDialog writes after it first shows the dialog.
     */
    protected boolean isUGCDialogShownBefore() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(WelcomeActivity.PREF_KEY_SHOW_UGC_DIALOG, false);
    }

    protected void shouldShowUGCDialog(JSONObject welcomeUserGeneratedDialog, FunctionCallback callback) {
        // Runs the callback at once when there is no dialog data, when it was shown before, or
        // when the activity is unavailable. Otherwise the callback runs only from the dialog's
        // dismiss listener; the close listener does nothing.
        if (welcomeUserGeneratedDialog == null || isUGCDialogShownBefore() || isUnavailable()) {
            callback.apply();
            return;
        }
        WelcomeUserGeneratedDialogModel model = new WelcomeUserGeneratedDialogModel(welcomeUserGeneratedDialog);
        // Escaped sequences from the server text become real characters before web URLs are
        // linkified. For example, "Hi\\nthere" becomes two lines.
        SpannableString s = new SpannableString(model.getDescription().replace("\\n","\n").replace("\\t", "\t"));
        Linkify.addLinks(s, Linkify.WEB_URLS);
        NdOneButtonDialog ugcDialog = new NdOneButtonDialog.Builder()
                .withTitle(model.getTitle())
                .withSpannableStringDescription(s)
                .withButtonText(model.getButtonText())
                .withDismissDialogListener(callback::apply)
                .withCloseDialogListener(() -> {
                })
                .build();
        ugcDialog.show(getSupportFragmentManager(), "PhotoVerificationInfo");
        // The shown flag is stored right after show rather than on dismiss, so a dialog left open
        // still counts as shown.
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(WelcomeActivity.PREF_KEY_SHOW_UGC_DIALOG, true);
    }

    /**
     * Action held back until the dialog gate passes; WelcomeActivity supplies it as a lambda or a
     * method reference.
     */
    protected interface FunctionCallback {
        void apply();
    }
}

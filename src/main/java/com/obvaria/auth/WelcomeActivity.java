/*
 * Landing screen offering email registration, Google connect, login and the terms page, built on
 * the base class's Google login flow. On a fresh start it requests android/welcome once. From the
 * reply it keeps the UGC dialog data, the stepped-register and video chat switches, and optional
 * enter and exit dialogs. On recreation it restores only the exit dialog and whether that dialog
 * was shown. Register and Google clicks pass through the one-time UGC dialog first, while child
 * screens can return OPEN_REGISTER or OPEN_LOGIN to switch to the other screen.
 */
package com.obvaria.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.social.R;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;

public class WelcomeActivity extends LoginRegisterActivity implements View.OnClickListener {
    /**
     * Request code used for both the register and login screens. Their results come back as
     * OPEN_REGISTER, OPEN_LOGIN or another code, and other codes go to the base class.
     */
    public static final int ACTIVITY_REQUEST_CODE = 15;
    public static final int OPEN_REGISTER = 3515;
    public static final int OPEN_LOGIN = 3516;
    /**
     * Session preference key that the base class's UGC dialog gate both reads and writes.
     */
    public static final String PREF_KEY_SHOW_UGC_DIALOG = "show_ugc_dialog";
    private static final String STATE_ON_EXIT_DIALOG_DISPLAYED = "onExitDialogDisplayed";
    private static final String STATE_ON_EXIT_DIALOG = "onExitDialog";
    private TextView loginButton;
    private TextView registerButton;
    private JSONObject mOnExitJSONDialog;
    private JSONObject mOnEnterJSONDialog;
    private JSONObject mUserGeneratedContentJSONDialog;
    /**
     * Makes the back-press exit dialog a one-time interception. The value survives recreation
     * through the saved state.
     */
    private boolean mExitBounceDialogDisplayed;
    private boolean mIsSteppedRegisterOn;
    TextView interestingPeople;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);


        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        loginButton = (TextView) findViewById(R.id.txt_login);
        registerButton = (TextView) findViewById(R.id.btn_email);
        interestingPeople = (TextView) findViewById(R.id.interestingPeopleText);
        loginButton.setTypeface(type);

        String register_ = getResources().getString(R.string.Login);
        String new_ = getResources().getString(R.string.alreadyHaveAccount);

        SpannableString ss = new SpannableString(new_ + " " + register_);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bold and a 1.1x size cover only the text after the joining space. For a 10-character
        // prefix, both spans run from index 11 to the end.
        ss.setSpan(bss, new_.length() + 1, ss.length(), 0);
        ss.setSpan(new RelativeSizeSpan(1.1f), new_.length() + 1, ss.length(), 0);

        loginButton.setText(ss);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        TextView tvPrivacyPolicy = ((TextView) findViewById(R.id.txt_privacy_policy));
        tvPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.byJoiningYouAccept)), TextView.BufferType.SPANNABLE);
        tvPrivacyPolicy.setOnClickListener(this);

        SharedPreferences crashlyticsPreferences = getSharedPreferences("CrashlyticsPreferences", MODE_PRIVATE);
        // Until a successful connect writes logged_before, each launch tags crash reports with
        // logged_before_0.
        if (!crashlyticsPreferences.getBoolean("logged_before", false))
            FirebaseCrashlytics.getInstance().setCustomKey("logged_before", "logged_before_0");


        // The welcome request runs only on a fresh start. After recreation the enter and UGC
        // dialog data are not fetched or restored.
        if (savedInstanceState == null) {
            sendVolleyRequestToServer(Request.Method.GET, "android/welcome", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object, boolean isFromCache, boolean isNewData) {
                    if (object.has("show_ugc_dialog")) {
                        mUserGeneratedContentJSONDialog = object.optJSONObject("show_ugc_dialog");
                    }
                    mIsSteppedRegisterOn = object.optBoolean("IsSteppedRegisterOn");
                    // Stored in session preferences because the register click, onActivityResult
                    // and the base class's gender selector check all read it from there, not from
                    // the field.
                    VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("IsSteppedRegisterOn", mIsSteppedRegisterOn);
                    VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("videoChatEnabled", object.optBoolean("videoChatEnabled", false));
                    mOnExitJSONDialog = object.optJSONObject("onExit");
                    mOnEnterJSONDialog = object.optJSONObject("onEnter");
                    // The enter dialog is shown immediately and its window is moved to the top of
                    // the screen. This relies on the interceptor returning the dialog it just
                    // showed.
                    if (mOnEnterJSONDialog != null) {
                        mJSONInflaterInterceptor.show(mOnEnterJSONDialog);
                        Window window = mJSONInflaterInterceptor.getCurrentDialog().getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.gravity = Gravity.TOP;
                        window.setAttributes(layoutParams);
                    }
                }
            }, false, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            // Restores the exit dialog from its JSON string. Unparsable text leaves it null, which
            // turns off the back-press interception.
            mExitBounceDialogDisplayed = savedInstanceState.getBoolean(STATE_ON_EXIT_DIALOG_DISPLAYED);
            String onExitDialogJson = savedInstanceState.getString(STATE_ON_EXIT_DIALOG);
            if (!TextUtils.isEmpty(onExitDialogJson)) {
                try {
                    mOnExitJSONDialog = new JSONObject(onExitDialogJson);
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The exit dialog is kept in the bundle as its JSON text and parsed back in onCreate.
        if (mOnExitJSONDialog != null)
            outState.putString(STATE_ON_EXIT_DIALOG, mOnExitJSONDialog.toString());
        outState.putBoolean(STATE_ON_EXIT_DIALOG_DISPLAYED, mExitBounceDialogDisplayed);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email:
                // Registration opens either the stepped flow or the classic RegisterActivity,
                // following the stored server switch. Only the classic screen is started for a
                // result, so that it can redirect to login.
                shouldShowUGCDialog(mUserGeneratedContentJSONDialog, () -> {
                    if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("IsSteppedRegisterOn", false)) {
                        startActivity(new Intent(this, SteppedRegisterActivity.class));
                    } else {
                        startActivityForResult(new Intent(this, RegisterActivity.class), ACTIVITY_REQUEST_CODE);
                    }
                });
                break;

            case R.id.btn_google:
                // Google connect also waits for the UGC dialog; login and the terms link do not.
                shouldShowUGCDialog(mUserGeneratedContentJSONDialog, this::connectWithGoogle);
                break;

            case R.id.txt_login:
                startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_REQUEST_CODE);
                break;

            case R.id.txt_privacy_policy:
                displayTermsAndConditions();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen asking for registration opens the same screen as the register button, but
        // without the UGC dialog.
        if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == OPEN_REGISTER) {
            if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("IsSteppedRegisterOn", false)) {
                startActivity(new Intent(this, SteppedRegisterActivity.class));
            } else {
                startActivityForResult(new Intent(this, RegisterActivity.class), ACTIVITY_REQUEST_CODE);
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == OPEN_LOGIN) {
            startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_REQUEST_CODE);
        } else {
            // Any other result, including stepped registration and Google sign-in results, goes to
            // the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onConnectionSuccessful(String parameter) {
        // Marks that a login has happened, so later launches stop tagging crash reports with
        // logged_before_0. apply writes asynchronously while the splash restart begins.
        SharedPreferences crashlyticsPreferences = getSharedPreferences("CrashlyticsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = crashlyticsPreferences.edit();
        editor.putBoolean("logged_before", true);
        editor.apply();
        FirebaseCrashlytics.getInstance().setCustomKey("logged_before", "logged_before_1");
        super.onConnectionSuccessful(parameter);
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the server's exit dialog instead of leaving. Later presses,
        // or a missing exit dialog, leave normally.
        if (mOnExitJSONDialog != null && !mExitBounceDialogDisplayed) {
            mExitBounceDialogDisplayed = true;
            mJSONInflaterInterceptor.show(mOnExitJSONDialog);
        } else {
            super.onBackPressed();
        }
    }

    private interface FunctionCallback {

        void apply();
    }
}

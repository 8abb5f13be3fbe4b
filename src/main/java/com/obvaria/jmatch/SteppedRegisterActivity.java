/*
 * Walks the user through the registration steps one screen at a time and submits their answers
 * once the last step is done. onNextClicked checks the shown step with isStepAnswered, then either
 * moves mStep on and redraws through showStep, or on the last step sends the answers:
 * saveSocialProfile for the Google path, or initializeAndRegister followed by performRegister for
 * e-mail. mStep and mBirthDate survive recreation through the saved state. mRandomKey is kept
 * between e-mail attempts so one fetched key can serve the next post. While a request runs,
 * setRequestInProgress blocks both Next and stepping back, and each response or error listener
 * clears it before acting.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.auth.LoginRegisterActivity;
import com.obvaria.dialog.DatePickerFragment;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.Utils;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.IdentifierUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Registration one question at a time: gender, then birth date, then (for an e-mail sign-up) the
 * account. An e-mail sign-up posts "home/register" like the single-form screen. An account just
 * made by Google sign-in ("googleOrFbRegister") already exists and is signed in; its answers are
 * saved to the profile, and the screen returns RESULT_OK to the sign-in screen.
 */
public class SteppedRegisterActivity extends LoginRegisterActivity {

    private static final String TAG = "SteppedRegisterActivity";

    /**
     * Read only on the Google path, where it is sent as "namesurname", or as an empty string when
     * absent.
     */
    public static final String EXTRA_USER_NAME = "userName";
    /**
     * Defaults to false, which selects the three-step e-mail flow.
     */
    public static final String EXTRA_SOCIAL_REGISTER = "googleOrFbRegister";

    /**
     * The step values are positions in the flow. getStepCount derives the count from them: 2 steps
     * for Google (STEP_BIRTH_DATE + 1) and 3 for e-mail (STEP_ACCOUNT + 1), so the account step is
     * never reached on the Google path.
     */
    private static final int STEP_GENDER = 0;
    private static final int STEP_BIRTH_DATE = 1;
    private static final int STEP_ACCOUNT = 2;
    /**
     * Used twice: as the date picker's default offset from today and as the validation limit in
     * isStepAnswered.
     */
    private static final int MINIMUM_AGE = 18;

    private static final String STATE_STEP = "step";
    private static final String STATE_BIRTH_DATE = "birthDate";

    private boolean mSocialRegister;
    private String mUserName;
    private int mStep = STEP_GENDER;
    private Calendar mBirthDate;
    private String mRandomKey;
    /**
     * Set and cleared only through setRequestInProgress. It makes onNextClicked ignore taps and
     * onBackPressed skip the step-back.
     */
    private boolean mRequestInProgress;

    private TextView mTvStepTitle;
    private TextView mTvStepCounter;
    private View mVgGender;
    private View mVgBirthDate;
    private View mVgAccount;
    private RadioGroup mRgGender;
    private TextView mTvBirthDate;
    private EditText mEtUsername;
    private EditText mEtEmail;
    private EditText mEtPassword;
    private TextView mBtnNext;

    /**
     * DatePicker months start at 0, like GregorianCalendar, so they pass straight through. The
     * resulting date is at midnight, which matters for the age check in isStepAnswered.
     */
    private final DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mBirthDate = new GregorianCalendar(year, month, day);
            showBirthDate();
        }
    };

    /**
     * Success is judged by the presence of "user_id" alone. The busy state is cleared first, so a
     * failure returns to the account step with its normal button text.
     */
    private final CustomJsonRequest.JsonRequestListener<JSONObject> mRegisterListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            setRequestInProgress(false);
            if (response.has("user_id")) {
                onEmailRegistered(response);
            } else {
                onEmailRegisterFailed(response);
            }
        }
    };

    /**
     * Only a "success" value that reads as the text "false" counts as failure, and optString turns
     * a JSON boolean false into that text. A missing or true value finishes with RESULT_OK after
     * removing the two flags that onCreate set.
     */
    private final CustomJsonRequest.JsonRequestListener<JSONObject> mProfileListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            setRequestInProgress(false);
            if ("false".equals(response.optString("success"))) {
                Utils.showToast(SteppedRegisterActivity.this, response.optString("flash"));
                return;
            }
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("canSocialConnectInterrupted");
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().remove("IsSteppedRegister");
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    /**
     * Shared by the profile save and both "home/register" requests. A network failure just
     * re-enables the current step.
     */
    private final Response.ErrorListener mRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            setRequestInProgress(false);
            Utils.showToast(SteppedRegisterActivity.this, R.string.Error_check_internet_connection);
        }
    };

    @Override
    public void onExtractExtras(Intent intent) {
        // mSocialRegister must be set before onCreate draws the step, because getStepCount and the
        // counter text depend on it.
        super.onExtractExtras(intent);
        mSocialRegister = intent.getBooleanExtra(EXTRA_SOCIAL_REGISTER, false);
        mUserName = intent.getStringExtra(EXTRA_USER_NAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepped_register);
        setTitle(R.string.Register);

        mTvStepTitle = findViewById(R.id.tv_step_title);
        mTvStepCounter = findViewById(R.id.tv_step_counter);
        mVgGender = findViewById(R.id.vg_step_gender);
        mVgBirthDate = findViewById(R.id.vg_step_birth_date);
        mVgAccount = findViewById(R.id.vg_step_account);
        mRgGender = findViewById(R.id.rd_gender);
        mTvBirthDate = findViewById(R.id.txt_date);
        mEtUsername = findViewById(R.id.txt_username);
        mEtEmail = findViewById(R.id.txt_email);
        mEtPassword = findViewById(R.id.txt_password);
        mBtnNext = findViewById(R.id.btn_next);

        // The activity itself is the click listener; onClick tells the two views apart by id.
        mTvBirthDate.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        // A missing birth-date key reads back as 0, which is taken to mean no date was picked yet.
        if (savedInstanceState != null) {
            mStep = savedInstanceState.getInt(STATE_STEP, STEP_GENDER);
            long birthDate = savedInstanceState.getLong(STATE_BIRTH_DATE, 0);
            if (birthDate != 0) {
                mBirthDate = new GregorianCalendar();
                mBirthDate.setTimeInMillis(birthDate);
            }
        }

        // Both flags are removed, within this class, only in mProfileListener after a successful
        // save. A failed save or leaving the screen keeps them set.
        if (mSocialRegister) {
            // Until the answers are saved, the next Google sign-in comes back here.
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("canSocialConnectInterrupted", true);
            // Meanwhile the signed-in user's logout in the settings asks through LogoutDialog.
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("IsSteppedRegister", true);
        }

        // Fills the date text first so a restored birth date shows before the step is drawn.
        showBirthDate();
        showStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, mStep);
        // Nothing is saved when no date was picked, which restores as null through the 0 default.
        if (mBirthDate != null) {
            outState.putLong(STATE_BIRTH_DATE, mBirthDate.getTimeInMillis());
        }
    }

    private int getStepCount() {
        return mSocialRegister ? STEP_BIRTH_DATE + 1 : STEP_ACCOUNT + 1;
    }

    /**
     * Exactly one step group is visible at a time. The counter gets mStep + 1 and the step count,
     * for example 2 and 3 on the e-mail birth-date step. The button reads Register on the last
     * step, which is the birth-date step on the Google path.
     */
    private void showStep() {
        mVgGender.setVisibility(mStep == STEP_GENDER ? View.VISIBLE : View.GONE);
        mVgBirthDate.setVisibility(mStep == STEP_BIRTH_DATE ? View.VISIBLE : View.GONE);
        mVgAccount.setVisibility(mStep == STEP_ACCOUNT ? View.VISIBLE : View.GONE);

        switch (mStep) {
            case STEP_GENDER:
                mTvStepTitle.setText(R.string.stepped_register_gender);
                break;
            case STEP_BIRTH_DATE:
                mTvStepTitle.setText(R.string.stepped_register_birth_date);
                break;
            // Covers STEP_ACCOUNT.
            default:
                mTvStepTitle.setText(R.string.stepped_register_account);
                break;
        }
        mTvStepCounter.setText(getString(R.string.stepped_register_step, mStep + 1, getStepCount()));
        mBtnNext.setText(mStep == getStepCount() - 1 ? R.string.Register : R.string.stepped_register_next);
    }

    private void showBirthDate() {
        if (mBirthDate != null) {
            // Locale.US keeps the digits ASCII whatever the device locale; for example, 5 March
            // 2000 shows as "05-03-2000". Does nothing while no date is picked, leaving the
            // layout's own text.
            mTvBirthDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(mBirthDate.getTime()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_date) {
            showDatePicker();
        } else if (v.getId() == R.id.btn_next) {
            onNextClicked();
        }
    }

    /**
     * Without a picked date, the picker opens exactly MINIMUM_AGE years before today, the latest
     * date that passes the age check. The month is passed zero-based.
     */
    private void showDatePicker() {
        Calendar initial = mBirthDate;
        if (initial == null) {
            initial = new GregorianCalendar();
            initial.add(Calendar.YEAR, -MINIMUM_AGE);
        }
        DatePickerFragment datePicker = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", initial.get(Calendar.YEAR));
        args.putInt("month", initial.get(Calendar.MONTH));
        args.putInt("day", initial.get(Calendar.DAY_OF_MONTH));
        datePicker.setArguments(args);
        datePicker.setCallBack(mOnDateSetListener);
        datePicker.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * On the e-mail flow (3 steps), Next at steps 0 and 1 only advances, and at step 2 it sends
     * the form. On the Google flow, step 1 already sends.
     */
    private void onNextClicked() {
        if (mRequestInProgress || !isStepAnswered()) {
            return;
        }
        if (mStep < getStepCount() - 1) {
            mStep++;
            showStep();
            return;
        }
        ContextUtils.hideKeyboard(this);
        if (mSocialRegister) {
            saveSocialProfile();
        } else {
            initializeAndRegister();
        }
    }

    /**
     * Only the first failing check is reported, as a toast or as an error on the field itself.
     */
    private boolean isStepAnswered() {
        switch (mStep) {
            case STEP_GENDER:
                // -1 means no radio button is checked.
                if (mRgGender.getCheckedRadioButtonId() == -1) {
                    Utils.showToast(this, R.string.stepped_register_choose_gender);
                    return false;
                }
                return true;
            case STEP_BIRTH_DATE:
                if (mBirthDate == null) {
                    Utils.showToast(this, R.string.stepped_register_choose_birth_date);
                    return false;
                }
                // latest is now minus 18 years, including the current time of day. A birth date
                // exactly 18 years ago today sits at midnight, so it is not after latest and
                // passes; one day later fails.
                Calendar latest = new GregorianCalendar();
                latest.add(Calendar.YEAR, -MINIMUM_AGE);
                if (mBirthDate.after(latest)) {
                    Utils.showToast(this, R.string.error_birthDate);
                    return false;
                }
                return true;
            default:
                // Username and e-mail are trimmed, the password is not, so spaces count toward its
                // 6 characters. The username must be 6 to 20 characters after trimming.
                String username = mEtUsername.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                String password = mEtPassword.getText().toString();
                if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    Utils.showToast(this, R.string.FormFieldsEmpty);
                    return false;
                }
                if (username.length() < 6 || username.length() > 20) {
                    mEtUsername.setError(getString(R.string.error_username_min));
                    return false;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    mEtEmail.setError(getString(R.string.error_email));
                    return false;
                }
                if (password.length() < 6) {
                    mEtPassword.setError(getString(R.string.error_password));
                    return false;
                }
                return true;
        }
    }

    private String getGender() {
        // Female maps to "1"; any other checked button maps to "0". Validation guarantees that
        // some button is checked.
        return mRgGender.getCheckedRadioButtonId() == R.id.rd_female ? "1" : "0";
    }

    @Override
    public void onBackPressed() {
        // Steps back one page unless on the first step or while a request runs. In those cases the
        // default back handling runs.
        if (mStep > STEP_GENDER && !mRequestInProgress) {
            mStep--;
            showStep();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turning the busy state off calls showStep, which restores the button label that "please
     * wait" replaced.
     */
    private void setRequestInProgress(boolean inProgress) {
        mRequestInProgress = inProgress;
        mBtnNext.setEnabled(!inProgress);
        if (inProgress) {
            mBtnNext.setText(R.string.pleaseWait);
        } else {
            showStep();
        }
    }

    // region Google account: save the answers to the new profile

    private void saveSocialProfile() {
        // mBirthDate is non-null here, because this runs only from the last Google step, which
        // isStepAnswered has just validated.
        setRequestInProgress(true);

        Map<String, String> params = new HashMap<>();
        params.put("namesurname", TextUtils.isEmpty(mUserName) ? "" : mUserName);
        params.put("gender", getGender());
        // Unlike the e-mail path, the date goes as separate year, month and day fields.
        params.put("birth", String.valueOf(mBirthDate.get(Calendar.YEAR)));
        // The server counts months from 1.
        params.put("month", String.valueOf(mBirthDate.get(Calendar.MONTH) + 1));
        params.put("day", String.valueOf(mBirthDate.get(Calendar.DAY_OF_MONTH)));
        sendVolleyRequestToServer(Method.POST, "profile/profile_settings", params, mProfileListener, mRequestErrorListener);
    }

    // endregion

    // region E-mail account: "home/register"

    /**
     * The register form needs the one-time key (and the anonymous session) of "home/register".
     */
    private void initializeAndRegister() {
        // The busy state is set once here and stays on through the key request into
        // performRegister.
        setRequestInProgress(true);
        // A key cached from an earlier attempt (including one handed out by a failed post) skips
        // the GET.
        if (!TextUtils.isEmpty(mRandomKey)) {
            performRegister();
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("email_for_username", mEtEmail.getText().toString().trim());
        sendVolleyRequestToServer(Method.GET, "home/register", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putString("sessionID", response.optString("session_id"));
                mRandomKey = response.optString("random_key");
                // A response without "random_key" ends the attempt with an error toast. mRandomKey
                // stays empty, so the next tap fetches a key again.
                if (TextUtils.isEmpty(mRandomKey)) {
                    setRequestInProgress(false);
                    Utils.showToast(SteppedRegisterActivity.this, R.string.Error_error_occured);
                } else {
                    performRegister();
                }
            }
        }, mRequestErrorListener);
    }

    private void performRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("username", mEtUsername.getText().toString().trim());
        params.put("password", mEtPassword.getText().toString());
        params.put("email", mEtEmail.getText().toString().trim());
        params.put("gender", getGender());
        // The birth date goes as one dd-MM-yyyy string, formatted the same way as the on-screen
        // text.
        params.put("birth", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(mBirthDate.getTime()));
        params.put("random_key", mRandomKey);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("uniqueId", IdentifierUtils.getUniquePsuedoID());
        params.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        // Falls back to "fromapp_no_ref" when no referrer was stored.
        params.put("referrer", getSharedPreferences("ref_shared_pref", MODE_PRIVATE).getString("referrerString", "fromapp_no_ref"));
        sendVolleyRequestToServer(Method.POST, "home/register", params, mRegisterListener, mRequestErrorListener);
    }

    /**
     * Stores the new account like the single-form register screen, then restarts the app as the
     * new user.
     */
    private void onEmailRegistered(JSONObject response) {
        // The response's gender wins over the local answer: "1" maps to "Female" and anything else
        // to "Male". That label is stored and logged.
        String gender = "1".equals(response.optString("gender")) ? "Female" : "Male";
        SessionSharedPreferencesManager session = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
        session.putString("username", mEtUsername.getText().toString().trim());
        // Stored as "0" when the response has no "user_id" value.
        session.putString("userID", response.optString("user_id", "0"));
        session.putString("genderSuperlike", gender);
        String language = response.optString("lang");
        // Falls back to "en_en" when the response has no language.
        session.putString("language", TextUtils.isEmpty(language) ? "en_en" : language);
        ServerConfiguredSwitch.updateServerConfiguredSwitchesByAuthResponse(response);

        VLEventLogger.onRegister("ObvaRia", response.optString("registerDate"), gender);
        ServerConfiguredSwitch.setOnboardingEnabled(response.optBoolean("feature_on_boarding_enabled", false));
        ABManager.setLayout(this, response.optString("match_ab_layout"), true);
        if (response.optBoolean("showGenderSelector")) {
            session.putBoolean("showGenderSelector", true);
        }
        SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
        SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));
        VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), false);
        ServerConfiguredSwitch.setFafDefaultState(response.optString("faf_default_state", "grid"));
        ServerConfiguredSwitch.setFafStateTrackingEnabled(response.optBoolean("faf_state_tracking_enabled", true));

        // Hands over to the sign-in base class with the register marker.
        onConnectionSuccessful(REGISTER_EXTRA);
    }

    /**
     * A failed post hands out a new key and says what was wrong: the account step is shown again
     * with the server's messages on its fields.
     */
    private void onEmailRegisterFailed(JSONObject response) {
        // Always replaces the key. If the failed response has none, optString gives "", and the
        // next attempt fetches a new key by GET.
        mRandomKey = response.optString("random_key");
        String flash = response.optString("flash");
        // The literal text "null" is treated like no message.
        if (!TextUtils.isEmpty(flash) && !"null".equals(flash)) {
            Utils.showToast(this, flash);
        }
        String suggestedUsername = response.optString("username");
        if (!TextUtils.isEmpty(suggestedUsername)) {
            // A username suggested by the server overwrites what the user typed.
            mEtUsername.setText(suggestedUsername);
        }

        // mStep is unchanged, so the account step that setRequestInProgress(false) redrew is still
        // shown.
        JSONObject result = response.optJSONObject("result");
        if (result != null) {
            showFieldErrors(mEtUsername, result.optJSONArray("username"));
            showFieldErrors(mEtEmail, result.optJSONArray("email"));
            showFieldErrors(mEtPassword, result.optJSONArray("password"));
        }
        // Logged as "FieldError" whenever a result object came back, even one with empty lists.
        VLEventLogger.onRegisterFailed(result == null ? "Unknown" : "FieldError");
    }

    /**
     * Joins the messages with newlines and trims the trailing one; for example, ["taken", "too
     * short"] gives "taken\ntoo short". The calls run in the order username, email, password, so
     * focus ends on the last field that has errors.
     */
    private static void showFieldErrors(EditText field, JSONArray errors) {
        if (errors == null || errors.length() == 0) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < errors.length(); i++) {
            message.append(errors.optString(i)).append('\n');
        }
        field.setError(message.toString().trim());
        field.requestFocus();
    }

    // endregion
}

/*
 * Runs the sign-up screen: it checks the form locally as the user types, asks the server whether
 * the username and email are free, and submits the registration. When the email field loses focus,
 * or an account is picked from the Google hint picker, a GET to home/register runs once. That call
 * stores a session id, a random key, an optional reCAPTCHA site key and a username suggestion.
 * Submitting runs checkRandomKeyAndRegister, then checkReCaptchaAndRegister, then performRegister,
 * with each step starting the next from its callback. The POST response either saves session data
 * and hands off to onConnectionSuccessful, or puts the server's field errors back on the inputs.
 * Static fields carry typed values from onBackPressed to the next onCreate.
 */
package com.obvaria.auth;

import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.dialog.DatePickerFragment;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.social.R;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.util.AbstractTextWatcher;
import com.obvaria.util.Utils;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.IdentifierUtils;
import pelmelin.core.util.LanguageUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Server calls, Google sign-in, terms display and the post-login handoff come from
 * LoginRegisterActivity through sendVolleyRequestToServer, connectWithGoogle,
 * displayTermsAndConditions, defaultNetworkError and onConnectionSuccessful. This class handles
 * clicks for the login link and the Google button itself.
 */
public class RegisterActivity extends LoginRegisterActivity implements View.OnClickListener {
    private TextView alreadyRegisteredButton;

    /**
     * The text shown here is only a formatted label. The selected date lives in year, monthOfYear
     * and dayOfMonth, and the age check compares those fields, not the label.
     */
    private TextView dateField;
    /**
     * The currently selected birth date. The month is zero-based, following Calendar and
     * DatePicker.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * The latest birth date allowed, set once in onCreate to today minus 18 years. The date
     * watcher compares against it.
     */
    private int yearMin;
    private int monthOfYearMin;
    private int dayOfMonthMin;
    /**
     * Holds the date label text that is posted as "birth" and saved by onBackPressed.
     */
    private String birth;
    private EditText usernameField;
    private EditText passwordField;
    private EditText emailField;
    private TextView registerButton;
    /**
     * Either "1" (female) or "0" (male). It is only assigned from the radio group in
     * checkRandomKeyAndRegister and onBackPressed, and the value is posted unchanged.
     */
    private String gender;
    /**
     * The email chosen in the hint picker. initialize prefers it over whatever is typed in the
     * email field.
     */
    private String accountEmail = null;
    /**
     * Non-empty only when the init response sets recaptcha_enabled. While it is set,
     * checkReCaptchaAndRegister requires a token before posting.
     */
    private String mReCaptchaSiteKey;
    /**
     * Cleared when the server reports recaptcha_error, so the next submit asks SafetyNet for a new
     * token.
     */
    private String mReCaptchaToken;
    /**
     * A single handler serves both debounced availability checks. Each keystroke removes the
     * pending runnable before posting it again, so the check fires only after typing has paused.
     */
    private Handler validator = new Handler();
    private long validate_interval = 2000; //2 seconds after user stops typing
    private String username, email, mPassword;
    RadioGroup genderGroup;
    /**
     * Returned by home/register and sent back with the registration POST. While it is non-empty,
     * initialize does nothing. A failed POST replaces it with the key from the error response.
     */
    private String randomKey;
    /**
     * These flags are set while an availability request is in flight and cleared in both its
     * success and error listeners. A debounced check that fires during a request is dropped, not
     * queued.
     */
    private boolean isValidatingUsername = false;
    private boolean isValidatingEmail = false;
    /**
     * Views that have shown an error at least once. setEditTextError uses this set to attach the
     * check drawable only on a view's first error.
     */
    private Set<View> mValidatedViews = new HashSet<View>();
    /**
     * Loaded lazily and given bounds once, then reused for every field error.
     */
    private Drawable mErrorIcon = null;
    /**
     * The request code for the hint picker. onActivityResult reacts only to results with this
     * code.
     */
    private static int RC_HINT_REQUEST_CODE = 12;
    /**
     * Cleared after the picker has been launched, and when Register is tapped, so a late
     * connection never opens the picker over a form that is already being submitted.
     */
    private boolean showAccountSelector = true;
    /**
     * True between onSaveInstanceState and the next onResume. showDatePicker will not show a
     * dialog fragment in that window, since committing a fragment after state is saved throws.
     */
    private boolean mStateSaved = false;
    private GoogleApiClient mGoogleApiClient;
    private static final int GOOGLE_API_CLIENT_ID = 0x2;

    /**
     * Posted with a delay by the username watcher. The debounce works because the same instance is
     * removed and posted again.
     */
    final Runnable usernameValidator = new Runnable() {
        public void run() {
            validateUsername();
        }
    };

    /**
     * Posted with a delay by the email watcher, and removed and posted again in the same way.
     */
    final Runnable emailValidator = new Runnable() {
        public void run() {
            validateEmail();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.Register);
        // The light font is applied only to the login link.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        usernameField = (EditText) findViewById(R.id.txt_username);
        passwordField = (EditText) findViewById(R.id.txt_password);
        emailField = (EditText) findViewById(R.id.txt_email);
        dateField = (TextView) findViewById(R.id.txt_date);
        registerButton = (TextView) findViewById(R.id.btn_register);
        alreadyRegisteredButton = (TextView) findViewById(R.id.txt_login);
        String login = getResources().getString(R.string.Login);
        String alreadyHaveAccount = getResources().getString(R.string.alreadyHaveAccount);
        // Builds the text "<alreadyHaveAccount> <Login>". Both spans start at
        // alreadyHaveAccount.length() + 1, so they skip the separating space and cover only the
        // Login word. For example, a 24-character prefix puts the spans from index 25 to the end.
        SpannableString loginString = new SpannableString(
                alreadyHaveAccount + " " + login);
        loginString.setSpan(new StyleSpan(Typeface.BOLD),
                alreadyHaveAccount.length() + 1, loginString.length(), 0);
        loginString.setSpan(new RelativeSizeSpan(1.1f),
                alreadyHaveAccount.length() + 1, loginString.length(), 0);
        alreadyRegisteredButton.setText(loginString);
        alreadyRegisteredButton.setPaintFlags(
                alreadyRegisteredButton.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
        alreadyRegisteredButton.setTypeface(tf);
        alreadyRegisteredButton.setOnClickListener(this);
        // The minimum date comes from the current date, minus 18 years, keeping today's month and
        // day. The picker opens on this date, and it is also the latest birth date accepted.
        final Calendar calendar = new GregorianCalendar();
        //Set the year to now - 18 years, the minimum register age
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 18);
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        yearMin = year;
        monthOfYearMin = monthOfYear;
        dayOfMonthMin = dayOfMonth;
        setRegisterListener();
        TextView privacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
        privacyPolicy.setText(
                Html.fromHtml(getResources().getString(R.string.byJoiningYouAccept)),
                TextView.BufferType.SPANNABLE);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTermsAndConditions();
            }
        });

        genderGroup = (RadioGroup) findViewById(R.id.rd_gender);
        // Restores values that onBackPressed saved in the static fields. The date is restored only
        // when a label was saved and the year and day are non-zero, so the 18-year default stays
        // in place otherwise.
        if (mailSt != null) {
            emailField.setText(mailSt);
        }
        if (userSt != null) {
            usernameField.setText(userSt);
        }
        if (birthSt != null && yearSt != 0 && dayOfMonthSt != 0) {
            year = yearSt;
            monthOfYear = monthOfYearSt;
            dayOfMonth = dayOfMonthSt;
            dateField.setText(birthSt);
        }
        if (genderSt != null) {
            if (genderSt.equals("1")) {
                genderGroup.check(R.id.rd_female);
            } else if (genderSt.equals("0")) {
                genderGroup.check(R.id.rd_male);
            }
        }
        // The first tap only gives the field focus, and the focus listener opens the picker. Later
        // taps on the already focused field open it here, and the touch is consumed. Either way,
        // each tap opens one picker.
        dateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.hasFocus() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePicker();
                    return true;
                }
                return false;
            }
        });
        dateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        // Leaving the email field starts the one-time home/register initialisation, using the
        // typed email when no account was picked.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    initialize();
                }
            }
        });

        // The credentials client is built only on a fresh start with Play services available. A
        // recreated activity therefore never reopens the hint picker. enableAutoManage ties the
        // client's connection to this activity's lifecycle.
        if (savedInstanceState == null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            // The hint picker is requested once the client connects, because
                            // suggestEmail requires a connected client.
                            suggestEmail();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    })
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
        }
    }

    /**
     * Asks the Credentials API for a picker of the device's Google account emails. The result
     * comes back through onActivityResult with RC_HINT_REQUEST_CODE. The flag is cleared only
     * after the launch succeeds, so a failed send leaves the picker eligible to run again.
     */
    private void suggestEmail() {
        if (showAccountSelector && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setEmailAddressIdentifierSupported(true)
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
            try {
                startIntentSenderForResult(intent.getIntentSender(), RC_HINT_REQUEST_CODE, null, 0, 0, 0);
                showAccountSelector = false;
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    /**
     * Drops this screen's credentials client before the parent starts Google sign-in. With the
     * field null, suggestEmail can no longer launch the picker.
     */
    @Override
    public void connectWithGoogle() {
        stopGoogleApiClient();
        mGoogleApiClient = null;
        super.connectWithGoogle();
    }

    /**
     * Stops auto-management and disconnects if connected. It is a no-op when no client was built.
     */
    private void stopGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(this);
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_login:
                // Ends this screen with a fixed result code for the caller to act on.
                setResult(3516);
                finish();
                break;
            case R.id.btn_google:
                connectWithGoogle();
                break;
        }
    }

    /**
     * Opens a DatePickerFragment on the currently selected date and routes its result to ondate.
     * It is skipped while the instance state is saved.
     */
    private void showDatePicker() {
        if (!mStateSaved) {
            DatePickerFragment date = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", monthOfYear);
            args.putInt("day", dayOfMonth);
            date.setArguments(args);
            /**
             * Define o retorno
             */
            date.setCallBack(ondate);
            date.show(getSupportFragmentManager(), "Date Picker");
        }
    }

    /**
     * Runs the home/register GET at most once: it returns early when randomKey is already set or
     * no email is available. The email is sent as email_for_username, and InitializationListener
     * handles the reply. On failure, the response body is decoded with the charset from its
     * headers and logged. If there is no body, or the charset is unsupported, the error message is
     * logged instead.
     */
    private void initialize() {
        if (!TextUtils.isEmpty(randomKey))
            return;
        String email = accountEmail;
        if (TextUtils.isEmpty(email))
            email = emailField.getText().toString();
        if (TextUtils.isEmpty(email))
            return;
        Map<String, String> postParams = new HashMap<String, String>(1);
        postParams.put("email_for_username", email);
        sendVolleyRequestToServer(Method.GET, "home/register", postParams, new InitializationListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String s = null;
                        if (error.networkResponse != null) {
                            try {
                                s = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                            } catch (UnsupportedEncodingException e) {
                                s = error.getMessage();
                            }
                        } else
                            s = error.getMessage();
                        VLEventLogger.onRegisterFailed("Unknown_" + s);
                    }
                });
    }

    /**
     * Sends the current email to the server for an availability check. The result goes to
     * mEmailValidationListener, and the in-flight flag blocks overlapping requests.
     */
    private void validateEmail() {
        if (isValidatingEmail)
            return;
        isValidatingEmail = true;
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("action", "check_email");
        postParams.put("email", emailField.getText().toString());
        sendVolleyRequestToServer(Method.GET, "ajax/validation/email", postParams, mEmailValidationListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isValidatingEmail = false;
                        defaultNetworkError();
                    }
                });
    }

    /**
     * The same pattern as validateEmail, but for the username, answered by
     * mUsernameValidationListener.
     */
    private void validateUsername() {
        if (isValidatingUsername)
            return;
        isValidatingUsername = true;
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("action", "check_username");
        postParams.put("username", usernameField.getText().toString());
        sendVolleyRequestToServer(Method.GET, "ajax/validation/username", postParams, mUsernameValidationListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isValidatingUsername = false;
                        defaultNetworkError();
                    }
                });
    }

    /**
     * Wires a watcher to each input plus the Register button. Username and email watchers check
     * format first and schedule the server check only when the local check passes. Password and
     * date watchers decide locally.
     */
    private void setRegisterListener() {
        usernameField.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String username = usernameField.getText().toString();
                validator.removeCallbacks(usernameValidator);
                // An empty username clears its mark. A length outside 6 to 20 shows an error
                // without calling the server. For example, 5 characters fails and 6 passes, which
                // then schedules validateUsername 2 seconds later.
                if (username.length() == 0) {
                    setEditTextError(usernameField, null);
                } else if (username.length() < 6
                        || username.length() > 20) {
                    setEditTextError(usernameField, getString(R.string.error_username_min));
                } else {
                    setEditTextError(usernameField, null);
                    validator.postDelayed(usernameValidator, validate_interval);
                }
            }
        });
        emailField.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String email = emailField.getText().toString();
                // Any pending email check is cancelled first. Only an address matching
                // Patterns.EMAIL_ADDRESS schedules validateEmail, so the server never sees
                // malformed input from this path.
                validator.removeCallbacks(emailValidator);
                if (email.length() == 0) {
                    setEditTextError(emailField, null);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    setEditTextError(emailField, getString(R.string.error_email));
                } else {
                    setEditTextError(emailField, null);
                    validator.postDelayed(emailValidator, validate_interval);
                }
            }
        });
        passwordField.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Passwords are only checked for length: empty clears the mark, 1 to 5 characters
                // shows an error, and 6 or more shows the check.
                if (passwordField.getText().toString().length() == 0) {
                    setEditTextError(passwordField, null);
                } else if (passwordField.getText().toString().length() < 6) {
                    setEditTextError(passwordField, getString(R.string.error_password));
                } else {
                    setEditTextSuccess(passwordField);
                }
            }
        });
        dateField.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The birth date must not be later than the minimum (18 years ago)
                boolean tooYoung = (year > yearMin || (year == yearMin && monthOfYear > monthOfYearMin) || (year == yearMin
                        && monthOfYear == monthOfYearMin && dayOfMonth > dayOfMonthMin));
                if (tooYoung) {
                    setEditTextError(dateField, getString(R.string.error_birthDate));
                    dateField.requestFocus();
                } else {
                    setEditTextSuccess(dateField);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAccountSelector = false;
                checkRandomKeyAndRegister();

            }
        });

    }

    /**
     * Handles the home/register GET reply. It stores the session id in session preferences, keeps
     * the random key and, when reCAPTCHA is enabled, the site key. It fills in the suggested
     * username only when the user has not typed one.
     */
    private class InitializationListener implements CustomJsonRequest.JsonRequestListener<JSONObject> {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            String sessionID = response.optString("session_id");
            ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putString("sessionID", sessionID);
            randomKey = response.optString("random_key");
            if (response.optBoolean("recaptcha_enabled")) {
                mReCaptchaSiteKey = response.optString("recaptcha_site_key");
            }
            String suggestedUsernameForEmail = response.optString("suggestted_username_for_email");
            if (usernameField.getText().toString().isEmpty())
                usernameField.setText(suggestedUsernameForEmail);
        }
    }

    /**
     * Entry point for the Register button. All fields and a gender must be filled. Existing errors
     * on the date or password field stop the submit and move focus there, but username and email
     * errors do not. The button switches to its waiting state before any network work starts.
     */
    private void checkRandomKeyAndRegister() {
        username = usernameField.getText().toString();
        mPassword = passwordField.getText().toString();
        birth = dateField.getText().toString();
        email = emailField.getText().toString();
        int genderId = genderGroup.getCheckedRadioButtonId();
        if (genderId == -1 || username.isEmpty() || mPassword.isEmpty() || email.isEmpty() || birth.isEmpty()) {
            Toast.makeText(RegisterActivity.this,
                    R.string.FormFieldsEmpty, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Maps the checked radio button to "1" or "0". Any other id leaves gender as it was,
            // so the empty check below catches a never-set value.
            int selectedId = genderGroup.getCheckedRadioButtonId();
            if (selectedId == R.id.rd_female) {
                gender = "1";
            }
            if (selectedId == R.id.rd_male) {
                gender = "0";
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(gender)) {
            Toast.makeText(RegisterActivity.this,
                    R.string.FormFieldsEmpty, Toast.LENGTH_LONG).show();
            return;
        }
        if (dateField.getError() != null && dateField.getError().length() > 0) {
            dateField.requestFocus();
            return;
        }
        if (passwordField.getError() != null && passwordField.getError().length() > 0) {
            passwordField.requestFocus();
            return;
        }
        displayProgress();
        // Without a random key, the GET is sent with no parameters, and a subclass of
        // InitializationListener continues to the reCAPTCHA step once the key is stored. With a
        // key already held, the flow goes on directly.
        if (TextUtils.isEmpty(randomKey)) {
            InitializationListener initListener = new InitializationListener() {
                @Override
                public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
                    super.onResponse(response, fromCache, isImmediate);
                    checkReCaptchaAndRegister();
                }
            };
            sendVolleyRequestToServer(Method.GET, "home/register", null, initListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    String s = null;
                    if (error.networkResponse != null) {
                        try {
                            s = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                        } catch (UnsupportedEncodingException e) {
                            s = error.getMessage();
                        }
                    } else
                        s = error.getMessage();
                    VLEventLogger.onRegisterFailed("Unknown_" + s);
                    hideProgress();
                }
            });
        } else {
            checkReCaptchaAndRegister();
        }
    }

    /**
     * When a site key exists and no token is held, the button is restored while SafetyNet shows
     * its challenge. A non-empty token is stored, the waiting state returns, and performRegister
     * runs. An empty token or a failure leaves the form ready for another tap. When no challenge
     * is needed, or a token is already held, it posts at once.
     */
    private void checkReCaptchaAndRegister() {
        if (!TextUtils.isEmpty(mReCaptchaSiteKey) && TextUtils.isEmpty(mReCaptchaToken)) {
            hideProgress();
            SafetyNet.getClient(RegisterActivity.this).verifyWithRecaptcha(mReCaptchaSiteKey)
                    .addOnSuccessListener(RegisterActivity.this,
                            new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                                @Override
                                public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                    // Indicates communication with reCAPTCHA service was
                                    // successful.
                                    String userResponseToken = response.getTokenResult();
                                    if (!TextUtils.isEmpty(userResponseToken)) {
                                        mReCaptchaToken = userResponseToken;
                                        displayProgress();
                                        performRegister();
                                    } else {
                                        hideProgress();
                                    }
                                }
                            })
                    .addOnFailureListener(RegisterActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            hideProgress();
                            Toast.makeText(RegisterActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
                            if (e instanceof ApiException) {
                                // An error occurred when communicating with the
                                // reCAPTCHA service.
                                ApiException apiException = (ApiException) e;
                                apiException.getStatusCode();
                            }
                        }
                    });
        } else {
            performRegister();
        }
    }

    /**
     * Reads the fields again, because they may have changed during the reCAPTCHA step. It then
     * POSTs the form with the random key, device brand, model, API level and a device id. The
     * referrer comes from ref_shared_pref, with fromapp_no_ref as the fallback. The reCAPTCHA
     * token is added only when one is held.
     */
    private void performRegister() {
        username = usernameField.getText().toString();
        mPassword = passwordField.getText().toString();
        birth = dateField.getText().toString();
        email = emailField.getText().toString();
        displayProgress();


        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", username);
        postParams.put("password", mPassword);
        postParams.put("email", email);
        postParams.put("gender", gender);
        postParams.put("birth", birth);
        postParams.put("random_key", randomKey);
        postParams.put("brand", Build.BRAND);
        postParams.put("model", Build.MODEL);
        postParams.put("uniqueId", IdentifierUtils.getUniquePsuedoID());
        postParams.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        SharedPreferences sharedPrefs = getSharedPreferences(
                "ref_shared_pref", MODE_PRIVATE);
        if (sharedPrefs != null) {
            postParams.put("referrer", sharedPrefs.getString(
                    "referrerString", "fromapp_no_ref"));
        } else {
            postParams.put("referrer", "fromapp_no_ref");
        }
        if (mReCaptchaToken != null) {
            postParams.put("g-recaptcha-response", mReCaptchaToken);
        }

        sendVolleyRequestToServer(Method.POST, "home/register", postParams, mRegisterPostListener, mRegisterPostErrorListener);
    }

    /**
     * Clears the in-flight flag before applying the server's verdict, so the next debounced check
     * can run.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mUsernameValidationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            isValidatingUsername = false;
            EditText editText = usernameField;
            handleAjaxValidation(editText, response);
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mEmailValidationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            isValidatingEmail = false;
            EditText editText = emailField;
            handleAjaxValidation(editText, response);
        }
    };

    /**
     * A reply containing user_id means the account was created, and any other reply is treated as
     * a failed attempt. On success, the username, user id and a gender label go into session
     * preferences: "1" gives Female, and anything else gives Male. Server switches, the language,
     * the optional locale change, subscription flags and layout choices are applied before
     * onConnectionSuccessful takes over.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRegisterPostListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isImmediate) {
            Log.d("Captcha", response.toString());
            if (response.has("user_id")) {
                String userID = response.optString("user_id", "0");
                String genderSuperlike;
                if (response.optString("gender").equals("1")) {
                    genderSuperlike = "Female";
                } else {
                    genderSuperlike = "Male";
                }
                SessionSharedPreferencesManager sessionSharedPreferencesManager = ObvaRiaApplication
                        .getInstance().getSessionSharedPreferencesManager();
                sessionSharedPreferencesManager.putString("username", username);
                sessionSharedPreferencesManager.putString("userID", userID);
                sessionSharedPreferencesManager.putString(
                        "genderSuperlike", genderSuperlike);
                ServerConfiguredSwitch.updateServerConfiguredSwitchesByAuthResponse(response);
                String language = response.optString("lang");
                // An empty lang value falls back to en_en before being stored.
                if (language.equals("")) {
                    language = "en_en";
                }
                sessionSharedPreferencesManager.putString("language", language);
                // When language change is enabled, the default locale and both the activity and
                // application resources switch to LanguageUtils' language, and languageChange is
                // marked in session preferences.
                if (ServerConfiguredSwitch.isLanguageChangeEnabled()) {
                    Locale locale = new Locale(LanguageUtils.getUserLanguage());
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getResources().updateConfiguration(
                            config,
                            getResources().getDisplayMetrics());
                    getApplicationContext().getResources().updateConfiguration(
                            config,
                            getResources().getDisplayMetrics());
                    sessionSharedPreferencesManager.putBoolean(
                            "languageChange", true);
                }
                VLEventLogger.onRegister(
                        "Waplog", response.optString("registerDate"), genderSuperlike);
                ServerConfiguredSwitch.setOnboardingEnabled(response.optBoolean(
                        "feature_on_boarding_enabled", false));
                ABManager.setLayout(RegisterActivity.this, response.optString("match_ab_layout"), true);
                boolean showGenderSelector = response
                        .optBoolean("showGenderSelector");
                if (showGenderSelector) {
                    sessionSharedPreferencesManager.putBoolean("showGenderSelector", true);
                }
                boolean initializeStory = response.has("initializeStory");
                if (initializeStory) {
                    StoryManager.initialize(RegisterActivity.this);
                }
                SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
                SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));
                try {
                    VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ContextUtils.hideKeyboard(RegisterActivity.this);
                ServerConfiguredSwitch.setFafDefaultState(response.optString("faf_default_state", "grid"));
                ServerConfiguredSwitch.setFafStateTrackingEnabled(response.optBoolean("faf_state_tracking_enabled", true));
                onConnectionSuccessful("register");
            } else {
                // Failure path. The form is re-enabled, and the random key and username are
                // replaced by the server's values. The field text is rewritten only when it
                // differs, which avoids firing the watcher and a new debounced check for no
                // change.
                hideProgress();
                randomKey = response.optString("random_key");
                username = response.optString("username");
                if (!usernameField.getText().toString().equals(username)) {
                    usernameField.setText(username);
                }
                String flash = response.optString("flash");
                // A flash message is shown unless it is empty or the literal text "null".
                if (!TextUtils.isEmpty(flash) && !"null".equals(flash))
                    Utils.showToast(RegisterActivity.this, flash);
                // A reported reCAPTCHA error discards the token, so the next submit asks for a new
                // challenge.
                if (response.optBoolean("recaptcha_error")) {
                    mReCaptchaToken = null;
                }
                EditText firstInvalidField = null;
                JSONObject result = response.optJSONObject("result");
                // Per-field messages are read from the result object, while the error_* flags sit
                // at the top level. Without a result object, nothing is marked or logged.
                if (result == null)
                    return;

                if (response.has("error_username")) {
                    JSONArray error_username = result.optJSONArray("username");
                    // Joins the messages one per line and trims the trailing newline, so ["a","b"]
                    // becomes "a\nb".
                    StringBuilder usernameStringBuilder = new StringBuilder();
                    for (int i = 0; i < error_username.length(); i++) {
                        try {
                            usernameStringBuilder.append(
                                    error_username.getString(i)).append("\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String usernameErrors = usernameStringBuilder.toString().trim();
                    setEditTextError(usernameField, usernameErrors);
                    // The checks run in the order username, password, email, and each overwrites
                    // firstInvalidField. Focus therefore lands on the last failing field in that
                    // order: email beats password, and password beats username.
                    firstInvalidField = usernameField;
                    VLEventLogger.onRegisterFailed("UsernameError");
                }
                if (response.has("error_password")) {
                    JSONArray error_password;
                    error_password = result
                            .optJSONArray("password");
                    StringBuilder passwordStringBuilder = new StringBuilder();
                    for (int i = 0; i < error_password.length(); i++) {
                        try {
                            passwordStringBuilder.append(
                                    error_password.getString(i)).append("\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String passwordErrors = passwordStringBuilder.toString().trim();
                    setEditTextError(passwordField, passwordErrors);
                    firstInvalidField = passwordField;
                    VLEventLogger.onRegisterFailed("PasswordError");
                }
                if (response.has("error_email")) {
                    JSONArray error_email;
                    error_email = result.optJSONArray("email");
                    StringBuilder emailStringBuilder = new StringBuilder();
                    for (int i = 0; i < error_email.length(); i++) {
                        try {
                            emailStringBuilder.append(error_email.getString(i)).append("\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String emailErrors = emailStringBuilder.toString().trim();
                    setEditTextError(emailField, emailErrors);
                    firstInvalidField = emailField;
                    VLEventLogger.onRegisterFailed("EmailError");
                }
                // A failed reply with no field flag is logged as an unknown failure.
                if (!response.has("error_email") && !response.has("error_username") && !response.has("error_password")) {
                    VLEventLogger.onRegisterFailed("Unknown");
                }
                if (firstInvalidField != null) {
                    firstInvalidField.requestFocus();
                }
            }
        }
    };

    /**
     * A network failure on the POST only restores the Register button.
     */
    private Response.ErrorListener mRegisterPostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
        }
    };

    /**
     * The credential id is the picked email. It is stored in accountEmail in the same condition,
     * and when non-empty it fills the field and starts initialisation with that address. Cancelled
     * or foreign results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_HINT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (!TextUtils.isEmpty(accountEmail = credential.getId())) {
                    emailField.setText(accountEmail);
                    initialize();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopGoogleApiClient();
    }

    /**
     * Stores the picked date before setting the label, because setting the label fires the date
     * watcher, which reads year, monthOfYear and dayOfMonth. The label uses dd-MM-yyyy, and
     * GregorianCalendar turns the zero-based month into its printed number, so month index 0
     * prints as 01.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            RegisterActivity.this.year = year;
            RegisterActivity.this.monthOfYear = month;
            RegisterActivity.this.dayOfMonth = day;
            String datePattern = "dd-MM-yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    datePattern);
            Calendar cal = new GregorianCalendar(year, month, day);
            String dateString = simpleDateFormat.format(cal.getTime());
            dateField.setText(dateString);
        }
    };

    /**
     * Applies an availability reply: result 1 marks the field valid, and any other value shows the
     * flash text as an error, or an empty message when there is none. A reply without result
     * changes nothing.
     */
    private void handleAjaxValidation(EditText text, JSONObject response) {
        if (response.has("result")) {
            switch (response.optInt("result")) {
                case 1:
                    setEditTextSuccess(text);
                    break;
                default:
                    if (response.has("flash")) {
                        setEditTextError(text, response.optString("flash"));
                    } else {
                        setEditTextError(text, "");
                    }
                    break;
            }
        }
    }

    /**
     * Shows the waiting text and disables the button, which blocks a second submit until
     * hideProgress runs.
     */
    private void displayProgress() {
        registerButton.setText(getResources().getString(R.string.pleaseWait));
        registerButton.setEnabled(false);

    }

    private void hideProgress() {
        registerButton.setText(getResources().getString(R.string.Register));
        registerButton.setEnabled(true);
    }

    /**
     * A null message clears the error and any end drawable. A non-null message attaches the check
     * drawable only the first time this view errs, then shows the message with the shared error
     * icon. On API 17 and later, the relative variant places the drawable at the end, so it
     * follows right-to-left layouts.
     */
    private void setEditTextError(TextView view, String message) {
        if (message == null) {
            view.setError(null);
            if (Build.VERSION.SDK_INT >= 17) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            if (!mValidatedViews.contains(view)) {
                mValidatedViews.add(view);
                if (Build.VERSION.SDK_INT >= 17) {
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                }
            }
            if (mErrorIcon == null) {
                mErrorIcon = ContextCompat.getDrawable(this, R.drawable.error);
                mErrorIcon.setBounds(0, 0, mErrorIcon.getIntrinsicWidth(), mErrorIcon.getIntrinsicHeight());
            }
            view.setError(message, mErrorIcon);
        }

    }

    /**
     * Clears any error, then puts the check drawable at the end of the field.
     */
    private void setEditTextSuccess(TextView view) {
        setEditTextError(view, null);
        if (Build.VERSION.SDK_INT >= 17) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.check, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
        }
    }


    /**
     * Values saved by onBackPressed and read by onCreate. Being static, they outlive this activity
     * instance.
     */
    public static String userSt, birthSt, mailSt, genderSt;
    public static int yearSt, monthOfYearSt, dayOfMonthSt;

    /**
     * Saves the typed username, email, gender and date label into the static fields before going
     * back. An empty date label becomes null, and the numeric date is saved only together with a
     * non-null label and a non-zero year and day, the same condition onCreate checks when
     * restoring.
     */
    @Override
    public void onBackPressed() {
        try {
            username = usernameField.getText().toString();
        } catch (Exception e) {
            username = null;
            e.printStackTrace();
        }
        try {
            birth = dateField.getText().toString();
            if (birth.equals("")) {
                birth = null;
            }
        } catch (Exception e) {
            birth = null;
            e.printStackTrace();
        }
        try {
            email = emailField.getText().toString();
        } catch (Exception e) {
            email = null;
            e.printStackTrace();
        }
        try {
            // Follows the same mapping as the submit path. With no button checked, gender keeps
            // whatever value it already had.
            int selectedId = genderGroup.getCheckedRadioButtonId();
            if (selectedId == R.id.rd_female) {
                gender = "1";
            }
            if (selectedId == R.id.rd_male) {
                gender = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        userSt = username;
        mailSt = email;
        genderSt = gender;
        if (birth != null && year != 0 && dayOfMonth != 0) {
            birthSt = birth;
            yearSt = year;
            monthOfYearSt = monthOfYear;
            dayOfMonthSt = dayOfMonth;
        }
        super.onBackPressed();
    }
}

/*
 * Shows the general settings screen and turns each preference key into an action: opening a
 * sub-settings activity, showing a dialog, starting a share or browser intent, or calling the
 * server through sendVolleyRequestToServer with a callback field that finishes the flow. A key
 * passed in the arguments is acted on once in onCreate as if it had been tapped, and the
 * keyHandled flag written in onSaveInstanceState stops it from firing again when the fragment is
 * recreated. Flows that go to the server call disablePreferences before the request, and their
 * callbacks call enablePreferences. A successful logout does not re-enable them. When the host
 * context implements LoadingListener, it shows and hides a loading state around the subscription
 * check.
 */
package com.obvaria.preferences.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.blockedusers.BlockedUsersActivity;
import com.obvaria.dialog.DeleteProfileFeedBackDialog;
import com.obvaria.dialog.LogoutDialog;
import com.obvaria.preferences.activity.EmailPreferencesActivity;
import com.obvaria.preferences.activity.NotificationPreferencesActivity;
import com.obvaria.preferences.activity.PrivacyPreferencesActivity;
import com.obvaria.preferences.activity.RegionalPreferencesActivity;
import com.obvaria.preferences.activity.SocialMediaActivity;
import com.obvaria.preferences.dialog.DialogPreferencesChangeEmail;
import com.obvaria.preferences.dialog.DialogPreferencesChangeUserName;
import com.obvaria.preferences.dialog.DialogPreferencesFeedback;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreActivity;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLCorePreferenceFragment;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.helper.PreferencesHelper;

public class MainPreferencesFragment extends VLCorePreferenceFragment {
    /**
     * Argument key under which newInstance stores the preference key that onCreate should open.
     */
    public static final String ARG_EXTRA_KEY = "key";
    public static final String URL_PLAY_STORE_SUBS = "https://play.google.com/store/account/subscriptions";
    /**
     * Saved-state key for keyHandled, read back in onCreate.
     */
    private static String ARG_KEY_HANDLE = "key_handle";

    /**
     * Progress dialog shown during logout; it is created only while null, and both logout
     * callbacks dismiss it and reset it to null so a later logout can build a new one.
     */
    private ProgressDialog mLogoutDialog;
    /**
     * True once the argument key has been acted on, either by this instance or by one whose saved
     * state was restored.
     */
    private boolean keyHandled;
    /**
     * Set in onAttach only when the context implements LoadingListener; otherwise it stays null.
     */
    private LoadingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

        // Example: on first creation with key "privacy_settings" and no saved state, keyWasHandled
        // is false, so the activity opens; after a rotation the saved true is read back and
        // nothing opens again.
        final String key = getArguments() != null ? getArguments().getString(ARG_EXTRA_KEY) : null;
        final boolean keyWasHandled = savedInstanceState != null && savedInstanceState.getBoolean(ARG_KEY_HANDLE);
        keyHandled = keyWasHandled;
        if (key != null && !keyWasHandled) {
            // The flag is set before opening, so onSaveInstanceState records it even when
            // openPreference immediately starts another activity.
            keyHandled = true;
            openPreference(key);
        }
    }

    /**
     * With a null key no arguments bundle is attached, so onCreate sees null arguments and opens
     * nothing.
     */
    public static MainPreferencesFragment newInstance(final String key) {
        final MainPreferencesFragment fragment = new MainPreferencesFragment();
        if (key != null) {
            final Bundle arguments = new Bundle();
            arguments.putString(ARG_EXTRA_KEY, key);
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_KEY_HANDLE, keyHandled);
    }

    /**
     * Tries the keys shared with tap handling first, and only keys not claimed there reach the
     * activity switch, which needs an attached activity; an unknown key does nothing.
     */
    private void openPreference(final String key) {
        if (onPreferenceTreeClick(key)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        switch (key) {
            case "blocked_user":
                startActivity(new Intent(getActivity(), BlockedUsersActivity.class));
                return;
            case "notification_settings":
                startActivity(new Intent(getActivity(), NotificationPreferencesActivity.class));
                return;
            case "email_notification_settings":
                startActivity(new Intent(getActivity(), EmailPreferencesActivity.class));
                return;
            case "privacy_settings":
                startActivity(new Intent(getActivity(), PrivacyPreferencesActivity.class));
                return;
            case "regional_settings":
                startActivity(new Intent(getActivity(), RegionalPreferencesActivity.class));
                return;
            case "cancel_subscription":
                handleOnCancelSubscription();
                return;
            case "like_us":
                startActivity(new Intent(getActivity(), SocialMediaActivity.class));
                return;
        }
    }

    /**
     * Asks the server through PreferencesHelper whether the user is subscribed. If so, it opens
     * the store's subscription page; if not, it shows a custom toast. Loading is shown before the
     * request and hidden on both the response path and the error path.
     */
    private void handleOnCancelSubscription() {
        listener.showLoading();
        PreferencesHelper.fetchIsUserSubscribed(new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object, boolean fromCache, boolean valid) {
                listener.hideLoading();
                // optBoolean yields false when the field is missing, so a response without
                // "isSubscribed" also takes the toast path.
                if (object.optBoolean("isSubscribed")) {
                    ContextUtils.openUrl(ContextUtils.getNonNullContext(getActivity()), URL_PLAY_STORE_SUBS);
                } else {
                    // The toast is built from the toast_cancel_subscription layout rather than
                    // with makeText, so its message goes into that layout's toast_msg view.
                    final Toast toast = new Toast(ContextUtils.getNonNullContext(getActivity()));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    final LayoutInflater inflater = (LayoutInflater) ContextUtils.getNonNullContext(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.toast_cancel_subscription, null);
                    final TextView toastMessage = view.findViewById(R.id.toast_msg);
                    toastMessage.setText(ContextUtils.getNonNullContext(getActivity()).getResources().getString(R.string.not_have_active_subscription));
                    toast.setView(view);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.hideLoading();
            }
        });
    }

    /**
     * Sends taps through the string-keyed handler; any key it does not claim falls back to the
     * superclass handling.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (onPreferenceTreeClick(preference.getKey())) {
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Returns true when the key is handled here and false otherwise, so both callers can fall
     * back. Cases that call the server leave preferences disabled until their callback re-enables
     * them.
     */
    private boolean onPreferenceTreeClick(final String key) {
        switch (key) {
            case "feedback":
                // The feedback dialog is shown synchronously, so preferences are disabled and
                // re-enabled around it within this call.
                disablePreferences();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogPreferencesFeedback dialogPreferencesFeedback = new DialogPreferencesFeedback(getActivity());
                    dialogPreferencesFeedback.setTitle(getResources().getString(R.string.Feedback));
                    dialogPreferencesFeedback.show();
                }
                enablePreferences();
                return true;
            case "change_email":
                disablePreferences();
                // changeEmailCallback re-enables preferences once the response arrives.
                sendVolleyRequestToServer(Request.Method.GET, "profile/change_email", null, changeEmailCallback);
                return true;
            case "delete_profile":
                // Deletion goes through two confirmation dialogs before
                // DeleteProfileFeedBackDialog is shown.
                showDeletionDialogAreYouSure();
                return true;
            case "change_username":
                disablePreferences();
                sendVolleyRequestToServer(Request.Method.GET, "profile/change_username", null, changeUsernameCallback);
                return true;
            case "logout":
                // When the session flag IsSteppedRegister is true, LogoutDialog replaces the
                // yes/no confirmation built here.
                if (!VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("IsSteppedRegister", false)) {
                    ObvaRiaDialogBuilder builder = new ObvaRiaDialogBuilder(getActivity());
                    builder.setTitle(R.string.settings_fragment_logout);
                    builder.setMessage(getString(R.string.logout_confirmation));
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            disablePreferences();
                            final HashMap<String, String> params = new HashMap<>();
                            // The stored registration_id is sent as reg_id only when it is
                            // non-empty; otherwise the logout request carries no parameters.
                            final String regId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSharedPref().getString("registration_id", "");
                            if (!TextUtils.isEmpty(regId)) {
                                params.put("reg_id", regId);
                            }
                            // The dialog is created only when none exists, so repeated
                            // confirmations do not stack dialogs; it is not cancelable, so it
                            // stays up until a logout callback dismisses it.
                            if (mLogoutDialog == null && getActivity() != null) {
                                mLogoutDialog = new ProgressDialog(getActivity());
                                mLogoutDialog.setMessage(getString(R.string.logging_out));
                                mLogoutDialog.setCancelable(false);
                                mLogoutDialog.show();
                            }
                            // Log out after pending ad statistics are flushed, or right away if nothing was flushed
                            if (!VLCoreApplication.getInstance().getNativeAdStatisticsProxy().flush(
                                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response, boolean fromCache, boolean isValid) {
                                            // Both flush outcomes send the same logout request, so
                                            // a failed flush never blocks the logout.
                                            sendVolleyRequestToServer(Request.Method.GET, "panel/logout", params,
                                                    logoutCallback, logoutErrorCallback);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            sendVolleyRequestToServer(Request.Method.GET, "panel/logout", params,
                                                    logoutCallback, logoutErrorCallback);
                                        }
                                    })) {
                                sendVolleyRequestToServer(Request.Method.GET, "panel/logout", params,
                                        logoutCallback, logoutErrorCallback);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    new LogoutDialog(getActivity()).show();
                }
                return true;
            case "privacy_policy":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/home/privacy_policy")));
                return true;
            case "terms_of_service":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/home/terms_of_service/")));
                return true;
            case "share_with_friends":
                disablePreferences();
                // The share text is built from string resources; the sender name uses
                // "namesurname", falls back to "username", and falls back to an empty string when
                // neither is set.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Marks the chooser's target so it is cleared from the task when the task is reset
                // from the launcher.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.setType("text/plain");
                String message = getResources().getString(R.string.Hello)
                        + "!"
                        + "\n"
                        + ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getString("namesurname", ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getString("username", ""))
                        + " "
                        + getResources().getString(R.string.isInvitingApp)
                        + "\n"
                        + getResources().getString(R.string.AppFindsNew)
                        + "\n"
                        + getResources().getString(R.string.registerIn10)
                        + "\n"
                        + "https://play.google.com/store/apps/details?id=com.obvaria.social"
                        + "\n"
                        + "http://homepage.example/"
                        + "\n"
                        + getResources().getString(R.string.ThankYou)
                        + ","
                        + "\n"
                        + getResources().getString(R.string.AppTeam);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Waplog");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                // No server call follows, so preferences are re-enabled right after the chooser
                // starts.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                enablePreferences();
                return true;
            // Handled here as well, so both a tap and openPreference reach the subscription check.
            case "cancel_subscription":
                handleOnCancelSubscription();
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LoadingListener throws ClassCastException, which is
        // caught, leaving listener null.
        try {
            listener = (LoadingListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Implemented by the host activity to show and hide a loading indicator while the subscription
     * check runs.
     */
    public interface LoadingListener {
        void showLoading();

        void hideLoading();
    }

    /**
     * On a successful logout, logs the event, optionally resets the locale to the system default,
     * calls the application's logout, stores any new session_id, and dismisses the progress
     * dialog. Preferences are not re-enabled.
     */
    CustomJsonRequest.JsonRequestListener<JSONObject> logoutCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject object, boolean fromCache, boolean valid) {
            VLEventLogger.onLogout();
            if (ServerConfiguredSwitch.isLanguageChangeEnabled()) {
                String language = VLCoreApplication.getInstance().getSystemDefaultLanguage();
                // Java reports Indonesian and Hebrew with the legacy codes "in" and "iw"; these
                // are mapped to "id" and "he", so a system language of "iw" yields Locale("he").
                if (language.equals("in")) {
                    language = "id";
                } else if (language.equals("iw")) {
                    language = "he";
                }

                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                // Both the fragment's resources and the application context's resources are
                // updated, so strings loaded through either one follow the new locale.
                Configuration config = new Configuration();
                config.locale = locale;
                MainPreferencesFragment.this.getResources().updateConfiguration(config, MainPreferencesFragment.this.getResources().getDisplayMetrics());
                if (MainPreferencesFragment.this.getActivity() != null) {
                    MainPreferencesFragment.this.getActivity().getApplicationContext().getResources().updateConfiguration(config,
                            MainPreferencesFragment.this.getResources().getDisplayMetrics());
                }
            }
            VLCoreApplication.getInstance().logout();
            // session_id is stored only when the response carries it, and this happens after the
            // application logout.
            if (object.has("session_id")) {
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().setSessionId(object.optString("session_id"));
            }
            if ((mLogoutDialog != null) && (mLogoutDialog.isShowing())) {
                mLogoutDialog.dismiss();
                mLogoutDialog = null;
            }
        }
    };

    /**
     * On a failed logout, re-enables preferences and dismisses the progress dialog; the
     * application's logout is not called.
     */
    Response.ErrorListener logoutErrorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            enablePreferences();
            if ((mLogoutDialog != null) && (mLogoutDialog.isShowing())) {
                mLogoutDialog.dismiss();
                mLogoutDialog = null;
            }
        }
    };

    /**
     * A missing or JSON-null "confirmed" field means no dialog is shown; otherwise the whole
     * response is passed to the change-email dialog. Both paths re-enable preferences.
     */
    CustomJsonRequest.JsonRequestListener<JSONObject> changeEmailCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject object, boolean fromCache, boolean valid) {
            if (!object.has("confirmed") || object.isNull("confirmed")) {
                enablePreferences();
                return;
            }

            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogPreferencesChangeEmail dialogPreferencesChangeEmail = new DialogPreferencesChangeEmail(getActivity(), object);
                dialogPreferencesChangeEmail.show();
            }
            enablePreferences();
        }
    };

    CustomJsonRequest.JsonRequestListener<JSONObject> changeUsernameCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject object, boolean fromCache, boolean valid) {
            // optString returns an empty string when "flash" is absent; the text "null" is treated
            // the same way.
            final String message = object.optString("flash");

            // Example: {"flash": ""} opens the username dialog filled from the response, while
            // {"flash": "Try later"} shows that text as a toast instead.
            if (TextUtils.isEmpty(message) || message.equals("null")) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogPreferencesChangeUserName dialogPreferencesChangeUsername = new DialogPreferencesChangeUserName(getActivity());
                    dialogPreferencesChangeUsername.setTitle(MainPreferencesFragment.this.getResources().getString(R.string.ChangeUsername));
                    dialogPreferencesChangeUsername.setDialogTextBoxes(object);
                    dialogPreferencesChangeUsername.show();
                }
            } else {
                Utils.showToast(MainPreferencesFragment.this.getActivity(), message);
            }
            enablePreferences();
        }
    };

    /**
     * First confirmation; "yes" moves on only when the host is a VLCoreActivity that does not
     * report itself unavailable.
     */
    private void showDeletionDialogAreYouSure() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new ObvaRiaDialogBuilder(getActivity())
                    .setTitle(R.string.delete_profile)
                    .setMessage(R.string.are_you_sure)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null && getActivity() instanceof VLCoreActivity
                                    && !((VLCoreActivity) getActivity()).isUnavailable()) {
                                showDeletionDialogConfirmation();
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /**
     * Second confirmation; its delete button opens DeleteProfileFeedBackDialog under the same host
     * checks plus a not-finishing check.
     */
    private void showDeletionDialogConfirmation() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new ObvaRiaDialogBuilder(getActivity())
                    .setTitle(R.string.delete_profile)
                    .setMessage(R.string.delete_profile_confirmation)
                    .setPositiveButton(R.string.delete_profile, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null && getActivity() instanceof VLCoreActivity
                                    && !((VLCoreActivity) getActivity()).isUnavailable()
                                    && getActivity() != null && !getActivity().isFinishing()) {
                                new DeleteProfileFeedBackDialog(getActivity()).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}

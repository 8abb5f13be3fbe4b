/*
 * Inflates JSON layouts into views or alert dialogs and turns the commands those layouts fire into
 * app actions, such as opening screens, posting form values, sending broadcasts or starting
 * purchases. Both show() and inflate() first set up the shared inflater engine once. They then
 * route each event value through a parser that accepts either one command or a JSON array of
 * commands, ending in the private onEvent dispatcher. The current dialog's JSON and binding are
 * kept in fields so lifecycle callbacks can rebuild it: onPause snapshots and dismisses it,
 * onResume shows the snapshot again, and saved instance state brings it back after recreation.
 */
package com.obvaria.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.credit.CreditInfoActivity;
import com.obvaria.iab.credit.InAppBillingCreditActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.jmatch.HomeActivity;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.story.StoryManager;
import com.obvaria.videochat.dialogs.VideoChatOnlineUsersDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandler;
import tr.com.pelmelin.jsoninflater.JSONInflater;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.alertdialog.AlertDialogEventHandler;
import tr.com.pelmelin.jsoninflater.alertdialog.JSONAlertDialog;
import tr.com.pelmelin.jsoninflater.autofittextview.JSONAutoFitTextViewInflater;
import tr.com.pelmelin.jsoninflater.cardview.JSONCardViewInflater;
import tr.com.pelmelin.jsoninflater.circularprogressbar.JSONCircularProgressBarInflater;
import tr.com.pelmelin.jsoninflater.counterview.JSONCounterViewInflater;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.multiviewpager.JSONMultiViewPagerInflater;
import tr.com.pelmelin.jsoninflater.networkimageview.JSONNetworkImageViewInflater;
import tr.com.pelmelin.jsoninflater.timerview.JSONTimerViewInflater;
import tr.com.pelmelin.jsoninflater.volleyviews.JSONAspectRatioNetworkImageViewInflater;
import tr.com.pelmelin.jsoninflater.volleyviews.JSONCircularNetworkImageViewInflater;
import tr.com.pelmelin.support.app.interceptor.LifecycleInterceptor;
import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.model.IUserItem;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class JSONInflaterInterceptor extends LifecycleInterceptor<Activity, Fragment> {

    /**
     * Passed to the billing manager when the "purchase" command starts an instant purchase.
     */
    private final IIabInterceptor mIabInterceptor;

    /**
     * The two constructors differ only in whether an Activity or a Fragment host is handed to the
     * superclass.
     */
    public JSONInflaterInterceptor(Activity activity, IIabInterceptor iabInterceptor) {
        super(activity);
        mIabInterceptor = iabInterceptor;
    }

    public JSONInflaterInterceptor(Fragment fragment, IIabInterceptor iabInterceptor) {
        super(fragment);
        mIabInterceptor = iabInterceptor;
    }

    /**
     * The dialog currently managed. It is cleared by onDialogDismiss and when show() fails, and
     * isDialogVisible checks it so that only one dialog is up at a time.
     */
    private JSONAlertDialog mJSONAlertDialog;
    /**
     * Told about every dismissal or cancel that reaches onDialogDismiss, including those for
     * dialogs that are no longer current.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    private static final String STATE_JSON_DIALOG = "jsonDialog";
    private static final String STATE_JSON_BINDING = "jsonBinding";
    /**
     * Process-wide flag for initialize(); the registrations it guards are static, so they run once
     * for all instances.
     */
    private static boolean sInitialized;

    /**
     * JSON and binding of the dialog on screen. These are what gets written to the Bundle, and
     * they are cleared when that dialog is dismissed.
     */
    private JSONObject mJSONObject;
    private JSONObject mBinding;
    /**
     * Snapshot taken in onPause, since the dismiss() there can null mJSONObject and mBinding
     * through onDialogDismiss; onResume shows it again and then drops it.
     */
    private JSONObject mJSONObjectStored;
    private JSONObject mBindingStored;
    /**
     * Set when a saved dialog was parsed from the Bundle; onResume re-shows that dialog ahead of
     * any onPause snapshot.
     */
    private boolean mShouldRestoreJSONDialog;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The binding is only stored alongside a dialog, as a binding on its own has nothing to be
        // applied to.
        if (mJSONObject != null) {
            outState.putString(STATE_JSON_DIALOG, mJSONObject.toString());
            if (mBinding != null) {
                outState.putString(STATE_JSON_BINDING, mBinding.toString());
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Activity-hosted restore path; fragments come through onViewStateRestored below, and both
        // end in performRestoreState.
        if (savedInstanceState != null) {
            performRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            performRestoreState(savedInstanceState);
        }
    }

    /**
     * Only parses the saved strings; the dialog is shown later in onResume. A malformed saved
     * dialog leaves the flag false, so nothing is re-shown. An empty or missing binding leaves
     * mBinding as it was.
     */
    private void performRestoreState(Bundle savedInstanceState) {
        String jsonDialog = savedInstanceState.getString(STATE_JSON_DIALOG);
        if (jsonDialog != null) {
            String jsonBinding = savedInstanceState.getString(STATE_JSON_BINDING);
            try {
                mJSONObject = new JSONObject(jsonDialog);
                if (!TextUtils.isEmpty(jsonBinding)) {
                    mBinding = new JSONObject(jsonBinding);
                }
                mShouldRestoreJSONDialog = true;
            } catch (JSONException ignore) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldRestoreJSONDialog) {
            // Cleared first, so the next resume falls through to the onPause snapshot branch
            // instead.
            mShouldRestoreJSONDialog = false;
            if (mJSONObject != null) {
                show(mJSONObject, mBinding);
            }
        } else if (mJSONObjectStored != null) {
            // show() returns false without showing anything if another dialog is already visible,
            // but the snapshot is dropped either way.
            show(mJSONObjectStored, mBindingStored);
            mJSONObjectStored = null;
            mBindingStored = null;
        }
    }

    @Override
    public void onPause() {
        // Copied before dismiss(), which can null the live fields through onDialogDismiss.
        mJSONObjectStored = mJSONObject;
        mBindingStored = mBinding;
        dismiss();
        super.onPause();
    }

    public boolean show(JSONObject jsonObject) {
        return show(jsonObject, null);
    }

    /**
     * Returns false when a dialog is already visible, or when building this one throws; in that
     * case mJSONAlertDialog is reset to null. On true, this JSON (and a non-null binding) become
     * the state that is saved and restored.
     */
    public boolean show(final JSONObject jsonObject, final JSONObject binding) {
        Trace trace = null;
        // Every return path below stops this trace.
        trace = FirebasePerformance.startTrace("JSONInflaterInterceptor show()");
        // Do not show dialog if another dialog is visible at the moment
        if (isDialogVisible()) {
            if (trace != null) {
                trace.stop();
            }
            return false;
        }

        initialize();
        try {
            mJSONAlertDialog = new JSONAlertDialog(getContext());

            // Handles every event the dialog's layout fires. Dismiss and cancel events first clear
            // state through onDialogDismiss, then the event's value is run as commands.
            AlertDialogEventHandler eventHandler = new AlertDialogEventHandler() {
                @Override
                public boolean onEvent(JSONAlertDialog jsonAlertDialog, View sourceView, String eventName, String onEvent) {
                    JSONArray jsonArray;
                    if ("DialogDismiss".equals(eventName) ||
                            "DialogCancel".equals(eventName)) {
                        onDialogDismiss(jsonAlertDialog.getDialog());
                    }

                    try {
                        // The value may be a JSON array or a single command. For example,
                        // "dismissDialog" becomes a one-element array, while
                        // ["refreshGiftList","dismissDialog"] runs both in order.
                        jsonArray = new JSONArray(onEvent);
                    } catch (JSONException e) {
                        // This is not JSONArray, it must be plain text
                        jsonArray = new JSONArray();
                        jsonArray.put(onEvent);
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String command = jsonArray.optString(i);
                        switch (command) {
                            case "dismissDialog":
                                // Handled here rather than in onEvent because it needs this dialog
                                // instance.
                                jsonAlertDialog.getDialog().dismiss();
                                break;
                            default:
                                try {
                                    // A failing command is skipped so the remaining commands in
                                    // the array still run.
                                    JSONInflaterInterceptor.this.onEvent(jsonAlertDialog.getView(), command);
                                } catch (Exception ignore) {

                                }
                                break;
                        }
                    }
                    return true;
                }
            };

            final AlertDialog alertDialog = mJSONAlertDialog.show(jsonObject, eventHandler);
            // Default dismiss and cancel listeners are added only when the JSON declares no
            // handler of its own. Otherwise cleanup is left to the DialogDismiss and DialogCancel
            // branch of the event handler.
            if (!jsonObject.has("onDismiss")) {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDialogDismiss(alertDialog);
                    }
                });
            }

            if (!jsonObject.has("onCancel")) {
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onDialogDismiss(alertDialog);
                    }
                });
            }

            if (binding != null) {
                try {
                    // Events from bound views go through the same handler as the dialog's own
                    // views. A binding error is ignored and the dialog stays shown.
                    JSONInflater.applyBindings(getContext(), mJSONAlertDialog.getView(), binding, new EventHandler() {
                        @Override
                        public boolean onEvent(View sourceView, View view, String eventName, String params) {
                            return eventHandler.onEvent(mJSONAlertDialog, view, eventName, params);
                        }
                    });
                } catch (JSONInflaterException e) {

                }

                mBinding = binding;
            }

            // Recorded only after the dialog was built, so a failure above leaves the previous
            // JSON in place.
            mJSONObject = jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            // Drops the half-built dialog so isDialogVisible reports false and a later show() can
            // go ahead.
            mJSONAlertDialog = null;
            if (trace != null) {
                trace.stop();
            }
            return false;
        }

        if (trace != null) {
            trace.stop();
        }
        return true;
    }

    /**
     * Inflates a layout into root with none of the dialog bookkeeping; it is synchronized, so
     * concurrent callers inflate one at a time. Returns null for null data or when inflation or
     * binding throws JSONInflaterException. Event values are parsed as in show(), but every
     * command goes to onEvent, including "dismissDialog", which matches nothing there and returns
     * false.
     */
    public synchronized View inflate(JSONObject data, JSONObject binding, ViewGroup root, boolean attachToRoot) {
        Trace trace = null;
        trace = FirebasePerformance.startTrace("JSONInflaterInterceptor inflate()");
        if (data == null) {
            if (trace != null) {
                trace.stop();
            }
            return null;
        }
        initialize();
        View view = null;
        try {
            view = JSONInflater.inflate(getContext(), data, root, attachToRoot, new EventHandler() {
                @Override
                public boolean onEvent(View sourceView, View view, String eventName, String params) {
                    JSONArray jsonArray;

                    try {
                        jsonArray = new JSONArray(params);
                    } catch (JSONException e) {
                        // This is not JSONArray, it must be plain text
                        jsonArray = new JSONArray();
                        jsonArray.put(params);
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String command = jsonArray.optString(i);
                        try {
                            // The source view is passed on so that "sendToServer" can read form
                            // inputs from it.
                            JSONInflaterInterceptor.this.onEvent(sourceView, command);
                        } catch (Exception ignore) {
                            // We ignore exceptions thrown from performing commands here
                        }
                    }

                    return true;
                }
            });

            if (binding != null) {
                JSONInflater.applyBindings(getContext(), view, binding);
            }
        } catch (JSONInflaterException e) {
            if (trace != null) {
                trace.stop();
            }
            return null;
        }
        if (trace != null) {
            trace.stop();
        }
        return view;
    }

    public boolean isDialogVisible() {
        return mJSONAlertDialog != null && mJSONAlertDialog.getDialog().isShowing();
    }

    /**
     * Registers extra view types (network images, progress bars, timers, counters, card views,
     * pagers, auto-fit text) with the shared engine. Network images load through the application's
     * ImageLoader under the "default" key. CardView is registered under both the AndroidX class
     * and the older support-library class name, so layouts using either name inflate.
     */
    private static void initialize() {
        if (!sInitialized) {
            Map<String, ImageLoader> imageLoaders = new HashMap<>();
            imageLoaders.put("default", VLCoreApplication.getInstance().getImageLoader());
            JSONInflaterEngine jsonInflaterEngine = JSONInflaterEngine.getInstance();
            JSONNetworkImageViewInflater.initialize(jsonInflaterEngine, imageLoaders);
            JSONAspectRatioNetworkImageViewInflater.initialize(jsonInflaterEngine, imageLoaders);
            JSONCircularNetworkImageViewInflater.initialize(jsonInflaterEngine, imageLoaders);
            JSONCircularProgressBarInflater.initialize(jsonInflaterEngine);
            JSONTimerViewInflater.initialize(jsonInflaterEngine);
            JSONCounterViewInflater.initialize(jsonInflaterEngine);
            JSONCardViewInflater.initialize(CardView.class, jsonInflaterEngine);
            JSONCardViewInflater.initialize("android.support.v7.widget.CardView", jsonInflaterEngine);
            JSONMultiViewPagerInflater.initialize(jsonInflaterEngine);
            JSONAutoFitTextViewInflater.initialize(jsonInflaterEngine);
            sInitialized = true;
        }
    }

    /**
     * Resets state only when the dismissed dialog is the current one, so a late dismissal of an
     * older dialog cannot wipe a newer one. The external listener is told in both cases.
     */
    private void onDialogDismiss(AlertDialog alertDialog) {
        if (mJSONAlertDialog != null && mJSONAlertDialog.getDialog() == alertDialog) {
            mJSONAlertDialog = null;
            mJSONObject = null;
            mBinding = null;
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(alertDialog);
        }
    }

    /**
     * Does nothing for a non-Activity context or for an Activity that is already finishing.
     */
    private void finishCurrentActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Runs one command. Plain names such as "beOnTop" map straight to actions. Any other string is
     * parsed as a JSON object whose "key" picks the action and whose other fields are its
     * arguments, e.g. {"key":"showToast","message":"Hi"}. Returns false only when the string is
     * neither a known name nor valid JSON.
     */
    private boolean onEvent(View view, String command) {
        Trace trace = null;
        trace = FirebasePerformance.startTrace("JSONInflaterInterceptor onEvent()");
        Context context = getContext();
        // Fetched up front because the profile commands need the signed-in user's id and username.
        SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        switch (command) {
            case "refreshGiftList":
                GiftManager.initialize(getContext(), null);
                break;
            case "initializeStory":
                StoryManager.initialize(context);
                break;
            case "beOnTop":
                CreditInfoActivity.startActivity(context);
                break;
            case "becomeVip":
            case "purchaseSubscription":
                // Stores the user shown on the current screen before leaving for the subscription
                // screen.
                saveCurrentState(context);
                InAppBillingSubscriptionActivity.start(context);
                break;
            case "verifyProfile":
                // Opens the user's own profile with a command that opens verification right away,
                // then closes the calling screen; the two photo commands below follow the same
                // pattern.
                ABManager.startProfileActivity(context, sessionSharedPreferencesManager.getUserId(), sessionSharedPreferencesManager.getUsername(),
                        0, "command_open_verification_dialog");
                finishCurrentActivity(context);
                break;
            case "uploadPhoto":
                ABManager.startProfileActivity(context, sessionSharedPreferencesManager.getUserId(), sessionSharedPreferencesManager.getUsername());
                finishCurrentActivity(context);
                break;
            case "uploadPhotoImmediate":
                ABManager.startProfileActivity(context, sessionSharedPreferencesManager.getUserId(), sessionSharedPreferencesManager.getUsername(),
                        0, "command_open_photo_upload_dialog_immediate");
                finishCurrentActivity(context);
                break;
            case "purchaseCredit":
                InAppBillingCreditActivity.startActivity(context);
                break;
            default:
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(command);
                } catch (JSONException e) {
                    if (trace != null) {
                        trace.stop();
                    }
                    return false;
                }

                // A missing "key" gives an empty string, which matches no case, so the command
                // does nothing and still returns true.
                String key = jsonObject.optString("key");
                switch (key) {
                    case "showToast":
                        ContextUtils.showToast(context, jsonObject.optString("message"), true);
                        break;
                    case "sendBroadcast":
                        String action = jsonObject.optString("action");
                        Intent intent = new Intent(action);
                        JSONObject optJSONObject = jsonObject.optJSONObject("extras");
                        if (optJSONObject != null) {
                            // Extras are copied as strings whatever their JSON type, so
                            // {"count":3} arrives as the extra "3".
                            Iterator<String> iterator = optJSONObject.keys();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                intent.putExtra(next, optJSONObject.optString(next));
                            }
                        }
                        // LocalBroadcastManager keeps the broadcast inside this process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    case "sendToServer":
                        String callbackUrl = jsonObject.optString("callbackUrl");
                        // The fixed params from the JSON go in first; iterateChildren then adds
                        // form values and overwrites any param with the same key.
                        Map<String, String> params = new HashMap<>();
                        optJSONObject = jsonObject.optJSONObject("params");
                        if (optJSONObject != null) {
                            Iterator<String> iterator = optJSONObject.keys();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                params.put(next, optJSONObject.optString(next));
                            }
                        }

                        // Form values are read from the view that fired the event, which has to be
                        // a ViewGroup holding the inputs.
                        iterateChildren((ViewGroup) view, params);
                        sendToServer(context, callbackUrl, params);
                        break;
                    case "sendFbEvent":
                        VLEventLogger.onDynamicEvent(jsonObject.optJSONArray("events"), 0);
                        break;
                    case "sendFirebaseEvent":
                        VLEventLogger.onDynamicEvent(jsonObject.optJSONArray("events"), 1);
                        break;
                    case "openUrl":
                        String url = jsonObject.optString("url");
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the start work even when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "inflateDialog":
                        // Goes through show(), so it does nothing while another dialog from this
                        // interceptor is visible.
                        show(jsonObject.optJSONObject("dialog"));
                        break;
                    case "openProfile":
                        ABManager.startProfileActivity(context, jsonObject.optString("userId"),
                                jsonObject.optString("username"));
                        break;
                    case "openActivity":
                        String activity = jsonObject.optString("class");
                        JSONObject extraParams = jsonObject.optJSONObject("params");
                        openActivity(context, activity, extraParams);
                        break;
                    case "purchase":
                        String sku = jsonObject.optString("sku");
                        String itemType = jsonObject.optString("itemType");
                        optJSONObject = jsonObject.optJSONObject("params");
                        // Stays null when the JSON has no params object.
                        HashMap<String, String> paramsMap = null;
                        if (optJSONObject != null) {
                            paramsMap = new HashMap<>();
                            Iterator<String> iterator = optJSONObject.keys();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                paramsMap.put(next, optJSONObject.optString(next));
                            }
                        }
                        // Passes the SKU, item type and optional string params to the billing
                        // manager, together with the interceptor given at construction.
                        InAppBillingManager.instantPurchase(getContext(), mIabInterceptor, sku, itemType, paramsMap);
                        break;
                    case "videoCallShowOnlineUsers":
                        // The dialog needs a FragmentManager, so other contexts skip the command.
                        if (context instanceof FragmentActivity) {
                            VideoChatOnlineUsersDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager());
                        }
                        break;
                }
                break;
        }

        if (trace != null) {
            trace.stop();
        }
        return true;
    }

    /**
     * Posts params to the URL and handles only a successful response; errors are ignored.
     */
    private void sendToServer(final Context context, String url, Map<String, String> params) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, url, params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isFromCache, boolean isValid) {
                // A spend is logged with a reason of "not-set" when the response gives none;
                // "refreshPanel" triggers a header refresh broadcast, and "flash" is shown as a
                // toast.
                if (response.has("creditsSpent")) {
                    VLEventLogger.onSpentCredit(response.optInt("creditsSpent", 0),
                            response.optString("reason", "not-set"));
                }

                if (response.optBoolean("refreshPanel")) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.obvaria.social.REFRESH_HEADER"));
                }

                Utils.showToast(context, response.optString("flash"));
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Saves the user on HomeActivity's current card or the user shown in ProfileActivity; any
     * other context saves nothing.
     */
    private void saveCurrentState(Context context) {
        IUserItem content = null;
        if (context != null && context instanceof HomeActivity) {
            content = ((HomeActivity) context).getCurrentCardUserItem();
        } else if (context != null && context instanceof ProfileActivity) {
            content = ((ProfileActivity) context).getUser_2();
        }
        if (content != null) {
            SessionManager.saveUserToSharedPref(content);
        }
    }

    /**
     * Walks the view tree depth-first and records each input under String.valueOf of its tag:
     * CompoundButtons as "1" or "0", EditTexts as their text, Spinners as the selected position.
     * For example, a checked box tagged "agree" gives agree=1. An untagged input lands under
     * "null", and a later input with the same tag overwrites an earlier one. Spinners are matched
     * before the ViewGroup case, so their children are not searched.
     */
    private void iterateChildren(ViewGroup parent, Map<String, String> params) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof CompoundButton) {
                params.put(String.valueOf(childAt.getTag()), ((CompoundButton) childAt).isChecked() ? "1" : "0");
            } else if (childAt instanceof EditText) {
                params.put(String.valueOf(childAt.getTag()), ((EditText) childAt).getText().toString());
            } else if (childAt instanceof Spinner) {
                params.put(String.valueOf(childAt.getTag()), String.valueOf(((Spinner) childAt).getSelectedItemPosition()));
            } else if (childAt instanceof ViewGroup) {
                iterateChildren((ViewGroup) childAt, params);
            }
        }
    }

    /**
     * Starts an Activity of this app by its fully qualified class name, resolved within the app's
     * own package.
     */
    private void openActivity(Context context, String activity, JSONObject extraParams) {
        try {
            String packageName = context.getPackageName();
            Intent homeIntent = new Intent();
            homeIntent.setComponent(new ComponentName(packageName, activity));

            if (extraParams != null) {
                Iterator<String> keys = extraParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only int, long, double, String and boolean values become extras; nested
                    // objects, arrays and null are skipped. org.json picks the type, so 5 becomes
                    // an int extra and 5.5 a double.
                    Object value = extraParams.get(key);

                    if (value instanceof Integer) {
                        homeIntent.putExtra(key, (int) value);
                    } else if (value instanceof Long) {
                        homeIntent.putExtra(key, (long) value);
                    } else if (value instanceof Double) {
                        homeIntent.putExtra(key, (double) value);
                    } else if (value instanceof String) {
                        homeIntent.putExtra(key, (String) value);
                    } else if (value instanceof Boolean) {
                        homeIntent.putExtra(key, (boolean) value);
                    }
                }
            }

            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, such as an unknown class name, is caught and nothing opens.
            context.startActivity(homeIntent);
        } catch (Exception ignore) {

        }
    }

    /**
     * Dismissal goes through the dismiss path, which clears the saved JSON for the current dialog.
     */
    public void dismiss() {
        if (mJSONAlertDialog != null && mJSONAlertDialog.getDialog() != null) {
            mJSONAlertDialog.getDialog().dismiss();
        }
    }

    /**
     * Null when no dialog is held.
     */
    public AlertDialog getCurrentDialog() {
        return mJSONAlertDialog == null ? null : mJSONAlertDialog.getDialog();
    }

}

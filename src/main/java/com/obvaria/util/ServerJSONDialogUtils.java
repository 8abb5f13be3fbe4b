/*
 * Shows a dialog whose layout comes from server-sent JSON, and turns the actions its controls fire
 * into screen launches, URL opens, event logging or a POST back to the server. `show` is the entry
 * point. It registers the app's image loader with the inflaters once, inflates the dialog and
 * routes each event's action list through one handler. It also keeps the dialog in a weak static
 * reference so that further calls are refused while it is still showing. For a `sendToServer`
 * action, `iterateChildren` gathers the current values of the dialog's input views before
 * `sendToServer` posts them. `replaceParameters` is a separate step that fills the user
 * placeholders in the JSON before it is shown.
 */
package com.obvaria.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.obvaria.iab.InAppBillingPurchaseActivity;
import com.obvaria.iab.credit.CreditInfoActivity;
import com.obvaria.iab.subscription.SubscriptionIntroductionActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.alertdialog.AlertDialogEventHandler;
import tr.com.pelmelin.jsoninflater.alertdialog.AlertDialogJSONWrapper;
import tr.com.pelmelin.jsoninflater.networkimageview.JSONNetworkImageViewInflater;
import tr.com.pelmelin.jsoninflater.volleyviews.JSONAspectRatioNetworkImageViewInflater;
import tr.com.pelmelin.jsoninflater.volleyviews.JSONCircularNetworkImageViewInflater;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class ServerJSONDialogUtils {

    /**
     * Shared by every call and set only after all three inflaters have received the loader map, so
     * the registration runs once per process.
     */
    private static boolean sInitialized;
    /**
     * Weak so that a closed dialog, and the context it holds, can be collected. A null or cleared
     * reference means nothing blocks the next `show`.
     */
    private static WeakReference<Dialog> sLatestDialog;

    private static final String TAG = "JSONInflater";

    /**
     * Returns false when either argument is null, when the last dialog is still showing, or when
     * inflating throws, and true otherwise. The static lock keeps the visibility check and the
     * update of `sLatestDialog` from interleaving across threads.
     */
    public static synchronized boolean show(final Context context, final JSONObject jsonObject) {

        boolean isShowed = true;

        if (jsonObject != null && context != null && !isDialogVisible()) {

            if (!sInitialized) {

                Map<String, ImageLoader> imageLoaders = new HashMap<>();
                // The same loader is registered under the key "default" for the plain,
                // aspect-ratio and circular network image views.
                imageLoaders.put("default", VLCoreApplication.getInstance().getImageLoader());

                JSONNetworkImageViewInflater.initialize(imageLoaders);
                JSONAspectRatioNetworkImageViewInflater.initialize(imageLoaders);
                JSONCircularNetworkImageViewInflater.initialize(imageLoaders);

                sInitialized = true;
            }

            try {
                AlertDialog alertDialog =
                        AlertDialogJSONWrapper.show(context, jsonObject, new AlertDialogEventHandler() {

                            @Override
                            public boolean onEvent(@NonNull AlertDialog alertDialog, @Nullable View root,
                                    @Nullable View sender, String eventName, String actionUrls) {

                                // Clearing here lets the next `show` proceed even when the JSON
                                // declares its own `onDismiss` or `onCancel`, in which case the
                                // fallback listeners below are not installed.
                                if ("DialogDismiss".equals(eventName) || "DialogCancel".equals(eventName)) {
                                    sLatestDialog = null;
                                }

                                JSONArray jsonArray;

                                // `actionUrls` may be a JSON array of actions or one bare action.
                                // For example, "dismissDialog" fails the array parse and becomes
                                // ["dismissDialog"], while ["dismissDialog","beOnTop"] runs both
                                // actions in order.
                                try {
                                    jsonArray = new JSONArray(actionUrls);
                                } catch (JSONException e) {
                                    jsonArray = new JSONArray();
                                    jsonArray.put(actionUrls);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // An entry is either a fixed keyword handled just below or a
                                    // JSON object; an object entry comes back from `optString` as
                                    // its JSON text.
                                    String action = jsonArray.optString(i);

                                    if ("dismissDialog".equals(action)) {
                                        alertDialog.dismiss();
                                    } else if ("beOnTop".equals(action)) {
                                        CreditInfoActivity.startActivity(context);
                                    } else if ("becomeVip".equals(action)) {
                                        SubscriptionIntroductionActivity.start(context);
                                    } else if ("purchaseSubscription".equals(action)) {
                                        InAppBillingPurchaseActivity.startActivity(context, 0);
                                    } else if ("purchaseCredit".equals(action)) {
                                        InAppBillingPurchaseActivity.startActivity(context, 1);
                                    } else if ("uploadPhoto".equals(action)) {
                                        SessionSharedPreferencesManager preferencesManager =
                                                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

                                        ABManager.startProfileActivity(context, preferencesManager.getUserId(),
                                                preferencesManager.getUsername());
                                    } else {

                                        // Any entry that is not a keyword must parse as an object
                                        // whose "key" picks the action. An entry that fails to
                                        // parse is logged with the whole dialog JSON and skipped,
                                        // and the remaining entries still run.
                                        JSONObject actionJSON;

                                        try {
                                            actionJSON = new JSONObject(action);
                                        } catch (JSONException e) {
                                            Crashlytics.log(Log.ERROR, TAG, jsonObject.toString());
                                            Crashlytics.logException(e);
                                            continue;
                                        }

                                        String key = actionJSON.optString("key");

                                        if ("sendToServer".equals(key)) {

                                            String serverCallBackUrl = actionJSON.optString("callbackUrl");

                                            // For example, "params" {"a":"x"} plus an EditText
                                            // tagged "note" holding "hi" posts a=x and note=hi.
                                            // Because the views are read afterwards, a view's
                                            // value overwrites a JSON param with the same key.
                                            Map<String, String> params = new HashMap<>();

                                            try {
                                                JSONObject paramsJSON = actionJSON.optJSONObject("params");

                                                if (paramsJSON != null) {
                                                    Iterator<?> keys = paramsJSON.keys();

                                                    while (keys.hasNext()) {
                                                        String paramKey = (String) keys.next();
                                                        params.put(paramKey, paramsJSON.optString(paramKey));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Crashlytics.log(Log.ERROR, TAG, jsonObject.toString());
                                                Crashlytics.logException(e);
                                                continue;
                                            }

                                            // `root` may be null or a single view, and then only
                                            // the JSON params are sent.
                                            if (root instanceof ViewGroup) {
                                                iterateChildren((ViewGroup) root, params);
                                            }
                                            sendToServer(context, serverCallBackUrl, params);

                                        } else if ("openActivity".equals(key)) {

                                            String activityName = actionJSON.optString("class");
                                            JSONObject paramJSON = actionJSON.optJSONObject("params");

                                            openActivity(context, activityName, paramJSON);

                                        } else if ("openUrl".equals(key)) {

                                            String url = actionJSON.optString("url");

                                            // `FLAG_ACTIVITY_NEW_TASK` is required when `context`
                                            // is not an Activity, and the same applies in
                                            // `openActivity`.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        } else if ("sendFbEvent".equals(key)) {

                                            JSONArray events = actionJSON.optJSONArray("events");
                                            VLEventLogger.onDynamicEvent(events, 0);

                                        } else {

                                            // An object with an unknown or missing "key" is only
                                            // logged; no action is taken for it.
                                            Crashlytics.log(Log.ERROR, TAG, jsonObject.toString());
                                            Crashlytics.logException(
                                                    new JSONException("Invalid action" + action));
                                        }
                                    }
                                }

                                // Returns true for every event, whatever the actions did.
                                return true;
                            }
                        });

                // Setting a listener replaces any the wrapper attached, so the fallback that
                // clears `sLatestDialog` is installed only when the JSON defines no handler of its
                // own.
                if (!jsonObject.has("onDismiss")) {
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            sLatestDialog = null;
                        }
                    });
                }

                if (!jsonObject.has("onCancel")) {
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sLatestDialog = null;
                        }
                    });
                }

                // Recorded only after inflating succeeded; `isDialogVisible` reads it on the next
                // call.
                sLatestDialog = new WeakReference<Dialog>(alertDialog);

            } catch (JSONInflaterException e) {
                // Inflater failures log the offending JSON as well; any other exception logs only
                // the exception.
                Crashlytics.log(Log.ERROR, TAG, jsonObject.toString());
                Crashlytics.logException(e);
                isShowed = false;
                sLatestDialog = null;
            } catch (Exception e) {
                Crashlytics.logException(e);
                isShowed = false;
                sLatestDialog = null;
            }
        } else {
            isShowed = false;
        }

        return isShowed;
    }

    /**
     * Works on the serialized text, so a placeholder is replaced anywhere it appears, in keys as
     * well as values. Returns null for null input, or when the text no longer parses after
     * replacement.
     */
    public static JSONObject replaceParameters(JSONObject jsonObject, String username, String userPhotoUrl) {

        JSONObject retVal = null;

        if (jsonObject != null) {
            String jsonString = jsonObject.toString();
            jsonString = jsonString.replace("[[[username]]]", escapeForJson(username));
            jsonString = jsonString.replace("[[[photo_url]]]", escapeForJson(userPhotoUrl));

            try {
                retVal = new JSONObject(jsonString);
            } catch (JSONException e) {
                Crashlytics.log(Log.ERROR, TAG, jsonObject.toString());
                Crashlytics.logException(e);
            }
        }

        return retVal;
    }

    /**
     * `JSONObject.quote` escapes the value and wraps it in quotes, and the substring drops those
     * two quotes. For example, the input a"b quotes to "a\"b" and is inserted as a\"b, so it
     * cannot end the surrounding JSON string. Null becomes "", which simply removes the
     * placeholder.
     */
    private static String escapeForJson(String value) {
        if (value == null) {
            return "";
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Posts the params to `url`. On a response it logs the credits spent when the reply has
     * "creditsSpent", defaulting to 0 and "not-set", then shows the reply's "flash" text as a
     * toast; `optString` yields "" when it is absent.
     */
    private static void sendToServer(final Context context, String url, Map<String, String> params) {

        VolleyProxy volleyProxy = VolleyProxy.getDefaultVolleyProxy();

        volleyProxy.sendVolleyRequestToServer(Request.Method.POST, url, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject, boolean isCache,
                            boolean isCacheSameWithNetwork) {

                        if (jsonObject.has("creditsSpent")) {
                            VLEventLogger.onSpentCredit(jsonObject.optInt("creditsSpent", 0),
                                    jsonObject.optString("reason", "not-set"));
                        }

                        ContextUtils.showToast(context, jsonObject.optString("flash"));
                    }
                }, false, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, 1);
    }

    /**
     * Walks the tree depth-first and keys each value by `String.valueOf` of the view's tag, so an
     * untagged input is keyed "null" and a later view with the same tag overwrites an earlier one.
     * Checked buttons give "1" or "0", text fields give their text and spinners give the selected
     * position. Spinner is itself a ViewGroup, so testing it before the ViewGroup branch keeps its
     * item views from being walked.
     */
    private static void iterateChildren(ViewGroup viewGroup, Map<String, String> params) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof CompoundButton) {
                String key = String.valueOf(childView.getTag());
                String value = ((CompoundButton) childView).isChecked() ? "1" : "0";
                params.put(key, value);
            } else if (childView instanceof EditText) {
                String key = String.valueOf(childView.getTag());
                String value = ((EditText) childView).getText().toString();
                params.put(key, value);
            } else if (childView instanceof Spinner) {
                String key = String.valueOf(childView.getTag());
                String value = String.valueOf(((Spinner) childView).getSelectedItemPosition());
                params.put(key, value);
            } else if (childView instanceof ViewGroup) {
                iterateChildren((ViewGroup) childView, params);
            }
        }
    }

    /**
     * The class name is resolved inside the app's own package. Each JSON param becomes an extra of
     * the matching primitive or String type, and values of other types such as nested objects,
     * arrays or JSON null are skipped. Any failure, including an unknown class, is logged rather
     * than thrown.
     */
    private static void openActivity(Context context, String activityClassName, JSONObject jsonParams) {

        try {

            String packageName = context.getPackageName();

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityClassName));

            if (jsonParams != null) {
                for (Iterator<String> iter = jsonParams.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    Object value = jsonParams.get(key);

                    // org.json yields Integer, Long or Double for numbers depending on their size
                    // and form, so each case maps to the matching extra type.
                    if (value instanceof Integer) {
                        intent.putExtra(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(key, ((Long) value).longValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                    }
                }
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, String.valueOf(jsonParams));
            Crashlytics.logException(e);
        }
    }

    /**
     * True only while the last recorded dialog is still referenced and showing; a collected or
     * closed dialog does not block a new one.
     */
    private static boolean isDialogVisible() {
        return sLatestDialog != null && sLatestDialog.get() != null
                && sLatestDialog.get().isShowing();

    }
}

/*
 * Turns a daily reward notification into an in-app claim, using session preferences as the state
 * shared between its steps. The broadcast receiver stores a pending flag, the notification group
 * id and the dialog texts. claimReward, given an activity, shows either the stored JSON dialog or
 * a built-in dialog, sends the claim request and cancels the notification. The server reply and
 * the dialog's dismissal can come in either order. Each side checks what the other left in
 * preferences, and whichever comes second shows the earned-credit message as a toast.
 */
package com.obvaria.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.alertdialog.AlertDialogEventHandler;
import tr.com.pelmelin.jsoninflater.alertdialog.AlertDialogJSONWrapper;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.notification.VLNotification;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class DailyRewardHelper extends BroadcastReceiver {

    /**
     * Pending-claim flag. The notification sets it, claimReward clears it once the dialog is up,
     * and a failed claim request sets it again so the next call retries.
     */
    private static final String SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG";
    private static final String SHARED_PREFERENCES_KEY_DIALOG =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_DIALOG";
    private static final String SHARED_PREFERENCES_KEY_TITLE =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_TITLE";
    private static final String SHARED_PREFERENCES_KEY_MESSAGE =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_MESSAGE";
    private static final String SHARED_PREFERENCES_KEY_BUTTON =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_BUTTON";
    /**
     * Set when the dialog closes before the server has answered, which tells the response handler
     * to show its message as a toast.
     */
    private static final String SHARED_PREFERENCES_KEY_CLAIM_DIALOG_DISMISSED =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_CLAIM_DIALOG_DISMISSED";
    /**
     * Holds the server's message when it arrives while the dialog is still open, so the dismiss
     * handler can show it.
     */
    private static final String SHARED_PREFERENCES_KEY_CLAIM_SERVER_RESPONSE =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_CLAIM_SERVER_RESPONSE";
    /**
     * Notification id saved on arrival and used to cancel that notification once a claim is made.
     */
    private static final String SHARED_PREFERENCES_KEY_DAILY_REWARD_GROUP_ID =
            "DailyRewardHelper.SHARED_PREFERENCES_KEY_DAILY_REWARD_GROUP_ID";

    private static final String JSON_KEY_DIALOG = "dialog";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_BUTTON = "button";

    private static final String URL_CLAIM_REWARD = "android/claim_reward";

    private static final String GA_EVENT_CATEGORY = "ClaimFreeCredit";
    private static final String GA_EVENT_ACTION = "ClaimFreeCredit_Shown";
    private static final String GA_EVENT_LABEL = "";
    private static final long GA_EVENT_VALUE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("pelmelin.core.notification.VLNotificationManager.ACTION_DAILY_REWARD_NOTIFICATION")) {
            onDailyRewardNotificationArrived((VLNotification) intent.getParcelableExtra(
                    "pelmelin.core.notification.VLNotificationManager.EXTRA_DAILY_REWARD_NOTIFICATION"));
        }
    }

    /**
     * Marks a claim as pending and stores the group id. Dialog texts are written only when the
     * notification carries extras. Without extras, texts stored by an earlier notification stay in
     * place.
     */
    public void onDailyRewardNotificationArrived(VLNotification notification) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        JSONObject extras = notification.extras;

        sessionSharedPreferencesManager.putBoolean(SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG, true);
        sessionSharedPreferencesManager.putInt(SHARED_PREFERENCES_KEY_DAILY_REWARD_GROUP_ID,
                                               notification.groupId);

        // With extras present, all four keys are written. A field missing from extras is stored as
        // an empty string, and that empty string then replaces the string-resource default in
        // showNativeDialog.
        if (extras != null) {
            sessionSharedPreferencesManager.putString(SHARED_PREFERENCES_KEY_TITLE,
                                                      extras.optString(JSON_KEY_TITLE));
            sessionSharedPreferencesManager.putString(SHARED_PREFERENCES_KEY_MESSAGE,
                                                      extras.optString(JSON_KEY_MESSAGE));
            sessionSharedPreferencesManager.putString(SHARED_PREFERENCES_KEY_BUTTON,
                                                      extras.optString(JSON_KEY_BUTTON));
            sessionSharedPreferencesManager.putString(SHARED_PREFERENCES_KEY_DIALOG,
                                                      extras.optString(JSON_KEY_DIALOG));
        }
    }

    public static void claimReward(Activity activity) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        // Nothing happens (no dialog, no request, no cancel) unless a notification has marked a
        // claim as pending.
        if (!sessionSharedPreferencesManager.getBoolean(
                SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG,
                false)) {
            return;
        }

        // Results left from an earlier claim are cleared, so a stale dismissal flag or message
        // cannot produce a toast for this claim.
        sessionSharedPreferencesManager.remove(SHARED_PREFERENCES_KEY_CLAIM_DIALOG_DISMISSED);
        sessionSharedPreferencesManager.remove(SHARED_PREFERENCES_KEY_CLAIM_SERVER_RESPONSE);
        sessionSharedPreferencesManager.putBoolean(SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG, true);

        String dialog = sessionSharedPreferencesManager.getString(SHARED_PREFERENCES_KEY_DIALOG,
                                                                  null);
        // A stored JSON dialog is preferred. If it fails to parse or inflate, the built-in dialog
        // is shown instead, just as when no JSON was stored.
        if (!TextUtils.isEmpty(dialog)) {
            try {
                displayJSONDialog(activity, dialog);
            } catch (JSONException | JSONInflaterException e) {
                showNativeDialog(activity);
            }
        } else {
            showNativeDialog(activity);
        }

        // The flag is cleared after the dialog is shown and before the request is sent, so a
        // second call does not show the dialog again while this claim is in flight.
        VLCoreApplication.getInstance()
                         .getSessionSharedPreferencesManager()
                         .putBoolean(SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG, false);

        VolleyProxy.getDefaultVolleyProxy()
                   .sendVolleyRequestToServer(Request.Method.GET, URL_CLAIM_REWARD, null,
                                              new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                                  @Override
                                                  public void onResponse(JSONObject response,
                                                                         boolean
                                                                                 notModified,
                                                                         boolean noChange) {
                                                      // A reply with earned 0, no earned field, or an
                                                      // empty message shows nothing. Example: with
                                                      // {"earned":5,"message":"..."} and the dialog
                                                      // already closed, the toast appears at once. If the
                                                      // dialog is still open, the message is stored for
                                                      // the dismiss handler to show.
                                                      String message = response.optString(
                                                              JSON_KEY_MESSAGE);
                                                      if (response.optInt(
                                                              "earned") == 0 ||
                                                              TextUtils.isEmpty(
                                                                      message)) {
                                                          return;
                                                      }

                                                      if (sessionSharedPreferencesManager.getBoolean(
                                                              SHARED_PREFERENCES_KEY_CLAIM_DIALOG_DISMISSED,
                                                              false)) {
                                                          Toast.makeText(
                                                                  activity,
                                                                  message,
                                                                  Toast.LENGTH_LONG)
                                                               .show();
                                                      } else {
                                                          sessionSharedPreferencesManager.putString(
                                                                  SHARED_PREFERENCES_KEY_CLAIM_SERVER_RESPONSE,
                                                                  message);
                                                      }
                                                  }
                                              },
                                              new Response.ErrorListener() {
                                                  @Override
                                                  public void onErrorResponse(VolleyError error) {
                                                      // A failed request sets the pending flag again, so
                                                      // the next claimReward shows the dialog and sends
                                                      // the claim again.
                                                      VLCoreApplication.getInstance()
                                                                       .getSessionSharedPreferencesManager()
                                                                       .putBoolean(
                                                                               SHARED_PREFERENCES_KEY_SHOW_CLAIM_DIALOG,
                                                                               true);
                                                  }
                                              });

        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Uses the stored group id, or -1 when no id was stored.
        notificationManager.cancel(VLCoreApplication.getInstance()
                                                    .getSessionSharedPreferencesManager()
                                                    .getInt(
                                                            SHARED_PREFERENCES_KEY_DAILY_REWARD_GROUP_ID,
                                                            -1));
    }

    /**
     * The texts come from what the notification stored, with string resources used only for keys
     * that were never written.
     */
    private static void showNativeDialog(Activity activity) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        String title = sessionSharedPreferencesManager.getString(SHARED_PREFERENCES_KEY_TITLE,
                                                                 activity.getString(
                                                                         R.string.free_credits));
        String message = sessionSharedPreferencesManager.getString(SHARED_PREFERENCES_KEY_MESSAGE,
                                                                   activity.getString(
                                                                           R.string.welcome_back_your_free_credits_are_ready));
        String buttonName =
                sessionSharedPreferencesManager.getString(SHARED_PREFERENCES_KEY_BUTTON,
                                                          activity.getString(R.string.get_your_credits));

        final StandardServerDialog standardServerDialog = new StandardServerDialog.Builder(activity)
                .setImageResource(R.drawable.ic_coin_vip_yellow_180dp)
                .setTitle(title)
                .setMessage(
                        message)
                .setButton(buttonName).create();
        // The button only dismisses the dialog. The dismissal handling runs from the dismiss
        // listener, so every way of closing the dialog takes the same path.
        standardServerDialog.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardServerDialog.getDialog().dismiss();
            }
        });

        standardServerDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onClaimRewardDialogDismissed(activity);
            }
        });

        standardServerDialog.show();
    }

    private static void displayJSONDialog(final Activity activity, String dialogJSON)
            throws JSONException, JSONInflaterException {
        JSONObject jsonObjectDialog = new JSONObject(dialogJSON);
        AlertDialogJSONWrapper alertDialogJSONWrapper = new AlertDialogJSONWrapper();
        alertDialogJSONWrapper.show(activity, jsonObjectDialog, new AlertDialogEventHandler() {
            @Override
            public boolean onEvent(AlertDialog alertDialog, View v, View source,
                                   String componentId, String event) {
                // dismissDialog closes the dialog, and onDialogDismissed runs the same dismissal
                // handling as the built-in dialog. Any other event returns false.
                switch (event) {
                    case "dismissDialog":
                        alertDialog.dismiss();
                        return true;
                    case "onDialogDismissed":
                        onClaimRewardDialogDismissed(activity);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Completes the exchange with the response handler. If the server message has already arrived,
     * it is shown now; otherwise a flag tells the handler to show it when it comes.
     */
    private static void onClaimRewardDialogDismissed(Context context) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        String serverMessage = sessionSharedPreferencesManager.getString(
                SHARED_PREFERENCES_KEY_CLAIM_SERVER_RESPONSE, null);
        if (TextUtils.isEmpty(serverMessage)) {
            sessionSharedPreferencesManager.putBoolean(
                    SHARED_PREFERENCES_KEY_CLAIM_DIALOG_DISMISSED,
                    true);
        } else {
            Toast.makeText(context, serverMessage, Toast.LENGTH_LONG).show();
        }
    }

}

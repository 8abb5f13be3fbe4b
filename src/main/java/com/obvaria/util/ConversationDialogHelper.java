/*
 * Decides what follows a server answer to a conversation request: a call check, a dialog described
 * by the server, a built-in fallback dialog, a flash message, or the next step. Both entry points
 * use the same order. The host's JSON dialog comes first, serverDialogDefault is the fallback, the
 * flash message comes next, and the caller's follow-up or the chat screen runs only when none of
 * them applies. The fallback dialog's button opens the signed-in user's own profile.
 */
package com.obvaria.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.chat.ChatActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.helpers.VideoChatHelper;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;

public class ConversationDialogHelper {

    /**
     * When show_json_dialog is present, the host tries to render it, and only a false result leads
     * on to serverDialogDefault or, if that is missing, the flash message. When it is absent,
     * serverDialogDefault comes first, then privacy false shows the flash message. followUpAction
     * runs only on the remaining path.
     */
    public static void onConversationResponse(Activity activity,
                                              JSONObject jsonObject, Runnable followUpAction,
                                              IJSONInflaterHost jsonDialogHost) {
        // A call is waiting, let the video chat helper handle it
        if (jsonObject.optBoolean("have_call_waiting", false)) {
            // The call check does not end the handling; a dialog or the follow-up still runs after
            // it.
            VideoChatHelper.checkCall(activity);
        }

        JSONObject jsonObjectDialog = jsonObject.optJSONObject("show_json_dialog");
        JSONObject jsonObjectServerDialog = jsonObject.optJSONObject("serverDialogDefault");
        if (jsonObjectDialog != null) {
            if (!jsonDialogHost.showJSONDialog(jsonObjectDialog, null)) {
                if (jsonObjectServerDialog != null) {
                    showNativeDialog(activity, jsonObjectServerDialog);
                } else {
                    // If the JSON dialog fails and no server dialog is present, the flash message
                    // is shown whatever the privacy value is.
                    displayPrivacyDialog(activity, jsonObject);
                }
            }
        } else {
            if (jsonObjectServerDialog != null) {
                showNativeDialog(activity, jsonObjectServerDialog);
            } else {
                // A missing privacy key counts as true, so the flow goes on unless the server
                // sends privacy false.
                if (!jsonObject.optBoolean("privacy", true)) {
                    displayPrivacyDialog(activity, jsonObject);
                } else {
                    followUpAction.run();
                }
            }
        }
    }

    /**
     * Follows the same decision order as the other overload, but the last step opens the chat for
     * the given match user and conversation. Any exception is logged instead of thrown.
     */
    public static void onConversationResponse(Activity activity, String conversationId, String conversationMatchUserId, JSONObject jsonObject, IJSONInflaterHost jsonDialogHost) {
        try {
            // A call is waiting, let the video chat helper handle it
            if (jsonObject.optBoolean("have_call_waiting", false)) {
                VideoChatHelper.checkCall(activity);
            }

            JSONObject jsonObjectDialog = jsonObject.optJSONObject("show_json_dialog");
            JSONObject jsonObjectServerDialog = jsonObject.optJSONObject("serverDialogDefault");
            if (jsonObjectDialog != null) {
                if (!jsonDialogHost.showJSONDialog(jsonObjectDialog, null)) {
                    if (jsonObjectServerDialog != null) {
                        showNativeDialog(activity, jsonObjectServerDialog);
                    } else {
                        displayPrivacyDialog(activity, jsonObject);
                    }
                }
            } else {
                if (jsonObjectServerDialog != null) {
                    showNativeDialog(activity, jsonObjectServerDialog);
                } else {
                    if (!jsonObject.optBoolean("privacy", true)) {
                        displayPrivacyDialog(activity, jsonObject);
                    } else {
                        ChatActivity.startActivity(activity, conversationMatchUserId, conversationId, null,
                            "false");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ConversationDialogHelper", "Failed to handle conversation response", e);
        }

    }

    private static void displayPrivacyDialog(Activity activity, JSONObject jsonObject) {
        ObvaRiaDialogBuilder builder = new ObvaRiaDialogBuilder(activity);
        // optString returns an empty string when flash is missing, so the dialog still shows, with
        // an empty message.
        builder.setMessage(jsonObject.optString("flash"))
                .setPositiveButton("OK", null)
                .show();
    }

    private static void showNativeDialog(Activity activity, JSONObject jsonObjectServerDialog) {

        String title = jsonObjectServerDialog.optString("title");
        String message = jsonObjectServerDialog.optString("message");
        String buttonName = jsonObjectServerDialog.optString("button");
        StandardServerDialog standardServerDialog = new StandardServerDialog.Builder(activity)
                .setImageResource(R.drawable.ic_photo_vip_yellow_180dp)
                .setTitle(title)
                .setMessage(message)
                .setButton(buttonName)
                .create();

        standardServerDialog.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
                // The profile opened is the current user's own, taken from the session, not the
                // other party in the conversation.
                ABManager.startProfileActivity(activity, sessionSharedPreferencesManager.getUserId(), sessionSharedPreferencesManager.getUsername());
                standardServerDialog.getDialog().dismiss();
            }
        });

        standardServerDialog.show();

    }

}

/*
 * Filters incoming Firebase messages and turns the accepted ones into notifications. A message
 * with a notification block passes the first check and takes its text from that block. A data-only
 * message is kept only if it is addressed to the signed-in user and the app's version code falls
 * within its optional version range. An accepted JSON payload goes to the app's notification
 * manager unless the backup flag is set. Otherwise, or when that handling throws, the service
 * builds a system notification itself, which re-checks the user and opens either a profile screen
 * or the splash screen.
 */
package com.obvaria.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.main.SplashActivity;
import com.obvaria.profile.ProfileActivity;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import io.agora.rtc.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        handleMassage(message);
    }

    private void handleMassage(final RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data != null) {
            String username = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername();
            String remoteUsername = data.get("username");
            String payload = data.get("data");
            // A missing category becomes the empty string before it is passed on.
            String notificationType = data.containsKey("category") ? data.get("category") : "";
            String notificationMessage = data.get("message");
            // The flag is true only when the key is present and its value is "true", in any letter
            // case.
            boolean useBackupSystem = data.containsKey("useBackUpSystem") && Boolean.valueOf(data.get("useBackUpSystem"));

            // A missing or unparsable bound means no limit. For example, with app_min_version
            // "100", no maximum and version code 120, the check is 120 >= 100 and 120 <=
            // Integer.MAX_VALUE, so the message passes.
            int minAppVersion = 0;
            int maxAppVersion = Integer.MAX_VALUE;
            try {
                String minAppVersionStr = data.get("app_min_version");
                if (!TextUtils.isEmpty(minAppVersionStr)) {
                    minAppVersion = Integer.parseInt(minAppVersionStr);
                }
            } catch (Exception ignore) {
            }

            try {
                String maxAppVersionStr = data.get("app_max_version");
                if (!TextUtils.isEmpty(maxAppVersionStr)) {
                    maxAppVersion = Integer.parseInt(maxAppVersionStr);
                }
            } catch (Exception ignore) {
            }

            int currentVersionCode = ContextUtils.getVersionCode();
            boolean canShow;
            // A message with a notification block skips the user and version checks, and its body
            // replaces the data message text.
            if (message.getNotification() != null) {
                canShow = true;
                notificationMessage = message.getNotification().getBody();
            } else {
                canShow = username.equals(remoteUsername) && currentVersionCode >= minAppVersion && currentVersionCode <= maxAppVersion;
            }

            if (!canShow) {
                return;
            }

            // An empty payload skips the app notification manager and goes straight to the
            // fallback.
            if (!useBackupSystem && !TextUtils.isEmpty(payload)) {
                try {
                    JSONObject object = new JSONObject(payload);
                    ObvaRiaNotificationManager.getInstance(this).pushNotification(object, notificationType, notificationMessage);
                } catch (Exception e) {
                    sendNotification(message);
                }
            } else {
                sendNotification(message);
            }
        }
    }

    private void sendNotification(final RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data != null) {
            String remoteUser = data.get("username");
            String params = data.get("params");
            // User whose profile is opened; may be overridden by the params payload
            String profileUser = remoteUser;
            if (params != null && !params.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // The user to open comes from params, or stays the sender when params lacks a
                    // username.
                    profileUser = jsonObject.optString("username", remoteUser);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            String currentUser = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getString("username", "");
            // The username stored in session preferences must equal the message's username.
            // Otherwise nothing is shown, and this also applies to messages that passed the first
            // check through their notification block.
            if (!currentUser.equals(remoteUser)) {
                return;
            }

            String backendMessage = data.get("message");
            // The data message text is preferred; the notification body is used only when that
            // text is empty.
            if (TextUtils.isEmpty(backendMessage) && message.getNotification() != null) {
                backendMessage = message.getNotification().getBody();
            }
            String category = data.get("category");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            PendingIntent resultPendingIntent;
            // For matches, the back stack is MeetNewFriendsActivity with ProfileActivity on top,
            // so Back from the profile returns to the match list.
            if (category != null && category.equals("match")) {
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("username", profileUser);
                intent.putExtra("from_NotificationCompatfications", true);
                // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so the system keeps
                // reusing one PendingIntent and updates its extras to the latest message.
                resultPendingIntent = TaskStackBuilder.create(this)
                        .addNextIntent(new Intent(this, MeetNewFriendsActivity.class))
                        .addNextIntent(intent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                resultPendingIntent = TaskStackBuilder.create(this)
                        .addNextIntent(intent)
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Posts on channel "1"; the expanded view shows the full message text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1")
                    .setSmallIcon(com.obvaria.social.R.drawable.waplog_match_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(backendMessage))
                    .setContentText(backendMessage)
                    .setAutoCancel(true);


            // The default sound plays only when the user's preference is on; it is off when the
            // key is unset.
            boolean play_sounds = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("notification_sound_on", false);
            if (play_sounds) {
                int defaults = NotificationCompat.DEFAULT_SOUND;
                builder.setDefaults(defaults);
            }

            builder.setContentIntent(resultPendingIntent);

            // Issue the notification
            notificationManager.notify(1, builder.build());
        }
    }
}

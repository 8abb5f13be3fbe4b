/*
 * Receives Google Cloud Messaging pushes on an IntentService worker thread and turns accepted ones
 * into notifications. onHandleIntent accepts a message only when its recipient username matches
 * the session user and the app version code lies within the optional bounds in the extras.
 * Send-error and deleted messages go to sendNotification, as do regular messages flagged for the
 * backup system or whose JSON payload fails; other regular messages go to the app's notification
 * manager. Regular messages are skipped during onboarding. sendNotification asks
 * sendGANotificationEvents whether this is the day's first attempt, then posts under one fixed id.
 */
package com.obvaria.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.profile.ProfileActivity;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;
import com.obvaria.wmatch.activity.NotificationsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.UserOnboardUtils;

public class GcmIntentService extends IntentService {
    /**
     * Every notification this service posts uses this one id, so a new one replaces whichever is
     * still showing instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Assigned from the system service on each sendNotification call, and read only inside that
     * method.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // Sets the name IntentService gives its worker thread. onHandleIntent runs on that thread,
        // one queued intent at a time.
        super("VMatchGCMIntentService");
    }

    // Constructor with a non-default name for the worker thread
    public GcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent skips everything, including the wake-lock release at the end.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging
                    .getInstance(GcmIntentService.this);
            // The message type decides the branch further down. A null type or empty extras skips
            // all handling but still reaches the wake-lock release.
            String messageType = gcm.getMessageType(intent);

            if (messageType != null && !extras.isEmpty()) {
                // to is the recipient username carried by the push. It is compared with the
                // signed-in username from session preferences, which defaults to an empty string.
                String to = extras.getString("username");
                SessionSharedPreferencesManager sharedPrefManager = VLCoreApplication
                        .getInstance().getSessionSharedPreferencesManager();
                String fromUsername = sharedPrefManager.getString(
                        "username", "");

                // check to see if this is the correct user and correct version
                // data is provided
                boolean canSend = false;
                // With these defaults a missing bound imposes no limit: 0 below and
                // Integer.MAX_VALUE above.
                int minVersionNeeded = 0;
                int maxVersionNeeded = Integer.MAX_VALUE;
                // Each bound is parsed in its own try, so a bad min does not discard a valid max.
                // A parse failure is logged to Crashlytics and the default stays. Example: min
                // "20", max "abc" and version 25 give 20 <= 25 <= MAX_VALUE, so the message
                // passes; version 18 would be dropped.
                try {
                    String minVersion = extras.getString("app_min_version");
                    if (!TextUtils.isEmpty(minVersion)) {
                        minVersionNeeded = Integer.parseInt(minVersion);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                try {
                    String maxVersion = extras.getString("app_max_version");
                    if (!TextUtils.isEmpty(maxVersion)) {
                        maxVersionNeeded = Integer.parseInt(maxVersion);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                int currentVersion = ContextUtils.getVersionCode();

                // All three conditions must hold, and both bounds are inclusive. A push with no
                // username gives a null to, equals returns false, and the message is dropped
                // without any notice.
                if (fromUsername.equals(to) && currentVersion >= minVersionNeeded && currentVersion <= maxVersionNeeded) {
                    canSend = true;
                }

                if (canSend) {
                    /*
                     * Filter messages based on message type; message types
                     * that are not recognized are ignored.
                     */
                    switch (messageType) {
                        // Send-error and deleted messages go straight to the plain notification,
                        // with no onboarding check.
                        case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                            sendNotification(extras);
                            break;
                        case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                            sendNotification(extras);
                            break;
                        case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                            // if we are doing the on boarding process or setup ignore messages.
                            if (!UserOnboardUtils.isOnboarding()) {
                                // Boolean.valueOf returns true only for "true" in any letter case.
                                // A missing key becomes "false", so the rich path is the default.
                                Boolean useBackUpSystem = Boolean.valueOf(extras.getString("useBackUpSystem", "false"));
                                if (useBackUpSystem) {
                                    sendNotification(extras);
                                } else {
                                    // On the rich path the data extra must parse as a JSON object,
                                    // which is handed to the app's notification manager together
                                    // with category and message (both defaulting to empty
                                    // strings). Bad JSON, or any exception thrown in this block,
                                    // falls back to the plain notification, so the user still sees
                                    // something.
                                    try {
                                        String data = extras.getString("data");
                                        JSONObject jdata = new JSONObject(data);
                                        ObvaRiaNotificationManager.getInstance(this).pushNotification(jdata,
                                                extras.getString("category", ""),
                                                extras.getString("message", ""));
                                    } catch (Exception e) {
                                        sendNotification(extras);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle extras) {
        // The daily-first flag is computed and recorded right after this. As a result the
        // analytics events fire even when the owner check below stops the notification.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Track the notification attempt
        boolean isFirstOfTheDay = sendGANotificationEvents();

        // owner is the recipient and decides whether anything is posted. username is the profile
        // to open; it comes from the params JSON's username field and falls back to owner when
        // params is empty, lacks the key or fails to parse.
        String owner = extras.getString("username");
        String username = owner;
        String paramsString = extras.getString("params");
        if (paramsString != null && !paramsString.equals("")) {
            try {
                JSONObject params = new JSONObject(paramsString);
                username = params.optString("username", owner);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        String currentUsername = ObvaRiaApplication.getInstance()
                .getSessionSharedPreferencesManager()
                .getString("username", "");

        // This is a second recipient check, against session preferences reached through
        // ObvaRiaApplication. If it fails, nothing is shown.
        if (currentUsername.equals(owner)) {
            String category = extras.getString("category");
            String message = extras.getString("message");

            PendingIntent contentIntent;

            // Only the exact category "match" opens a profile; any other or null category opens
            // the notifications list. Both paths put MeetNewFriendsActivity under the target, so
            // Back returns there instead of leaving the app.
            if (category != null && category.equals("match")) {
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                profileIntent.putExtra("username", username);
                profileIntent.putExtra("from_NotificationCompatfications", true);
                profileIntent.putExtra("is_daily_first", isFirstOfTheDay);
                // The stack builder object will contain an artificial back
                // stack for the started Activity.
                // create back stack
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // add main activity as parent to back stack
                stackBuilder.addNextIntent(new Intent(this,
                        MeetNewFriendsActivity.class));
                // add activity to be launched in this back stack
                stackBuilder.addNextIntent(profileIntent);
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // is reused but takes the new extras. Tapping then carries the latest username and
                // daily-first flag.
                contentIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                Intent notifIntent = new Intent(this,
                        NotificationsActivity.class);
                notifIntent.putExtra("from_notifications", true);
                notifIntent.putExtra("is_daily_first", isFirstOfTheDay);
                // create back stack
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // add main activity as parent to back stack
                stackBuilder.addNextIntent(new Intent(this,
                        MeetNewFriendsActivity.class));
                // add notification activity to be launched in this back stack
                stackBuilder.addNextIntent(notifIntent);
                contentIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The message fills both the collapsed text and the expanded big-text style.
            // Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this)
                    .setSmallIcon(com.obvaria.social.R.drawable.waplog_match_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message).setAutoCancel(true);

            // Sound is added only when this preference is set. It defaults to false, so the
            // notification is silent when the key was never written.
            if (ObvaRiaApplication.getInstance()
                    .getSessionSharedPreferencesManager()
                    .getBoolean("notification_sound_on", false)) {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Sends one attempt event to both GA and Flurry on each call. Returns whether this is the
     * first call on the current calendar day, keeping the last seen day in persistent preferences
     * under gcmDateCheck.
     */
    private boolean sendGANotificationEvents() {
        VLCoreSharedPrefManager persistentSharedPreferencesManager = ObvaRiaApplication
                .getInstance().getPersistentSharedPreferencesManager();

        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. Removing the dashes
        // turns the yyyy-MM-dd text into an eight-digit yyyyMMdd key.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                java.util.Locale.ENGLISH);
        String currentTime = format.format(currentDate).replace("-", "");
        boolean isFirstOfTheDay;

        // No stored day means this is the first recorded attempt: log DailyFirst, store today and
        // return true.
        if (persistentSharedPreferencesManager.getString(
                "gcmDateCheck", "").equals("")
                || persistentSharedPreferencesManager.getString(
                "gcmDateCheck", "") == null) {
            ObvaRiaApplication.getInstance().sendGAEventWithSample("GCM",
                    "GCMAttempt", "DailyFirst", 1L, 2);
            ObvaRiaApplication.getInstance().sendFlurryEvent("GCMAttempt");
            persistentSharedPreferencesManager.putString(
                    "gcmDateCheck", currentTime);
            isFirstOfTheDay = true;
        } else {
            // If the stored day is today, log DailySuccessive and leave the stored value as is.
            // Any other stored day, earlier or later, counts as a new day and is overwritten.
            if (persistentSharedPreferencesManager.getString(
                    "gcmDateCheck", "")
                    .equals(currentTime)) {
                ObvaRiaApplication.getInstance().sendGAEventWithSample(
                        "GCM", "GCMAttempt", "DailySuccessive", 1L, 2);
                ObvaRiaApplication.getInstance().sendFlurryEvent("GCMAttempt");
                isFirstOfTheDay = false;
            } else {
                ObvaRiaApplication.getInstance().sendGAEventWithSample(
                        "GCM", "GCMAttempt", "DailyFirst", 1L, 2);
                ObvaRiaApplication.getInstance().sendFlurryEvent("GCMAttempt");
                persistentSharedPreferencesManager.putString(
                        "gcmDateCheck", currentTime);
                isFirstOfTheDay = true;
            }
        }
        return isFirstOfTheDay;
    }

}

/*
 * Builds and posts Android notifications from pushed JSON payloads, and sends taps and dismissals
 * back to handlers that subclasses supply. pushNotification stores each message text under its
 * group id in the session preferences. It then builds a single notification (prepareStyle, then
 * prepareActions), a group summary of the stored texts (prepareMultiStyle, then
 * prepareMultiAction), or both. Each path ends in prepareNotification and showNotification, which
 * may load a profile image, post the notification and raise the badge count. Every PendingIntent
 * is a broadcast to getListenerClass() carrying the notification, an interaction type and an
 * action; onNotificationInteraction unpacks these, clears the group's stored texts and dispatches
 * through actionHandler. A stored counter supplies request codes and notification ids, and a
 * stored warning state decides whether to tell the user that notifications are off.
 */
package pelmelin.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.launcherbadge.LauncherBadgeManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.BitmapUtils;

/**
 * Subclasses supply the resources, strings and per-action click behaviour through the abstract
 * methods; this base class owns building, grouping, badge counting and routing of interactions.
 */
public abstract class VLNotificationManager {

    /**
     * Used for every system service, PendingIntent, broadcast and activity start in this class, so
     * it must stay valid for as long as notifications can arrive or be tapped.
     */
    public Context mContext;
    /**
     * Created only on API 26 and above, where posting needs a channel; below that it stays null
     * and nothing reads it.
     */
    private NotificationChannel mChannel;
    public static VLNotificationManager mInstance;
    /**
     * Extra keys for the broadcast intents; onNotificationInteraction reads them back under the
     * same names, so a change here must hold for intents that are already posted.
     */
    private static String INTERACTION_TYPE_TAG = "type";
    private static String ACTION_TAG = "action";
    /**
     * Joins a group's stored texts into one preference string, and getNotificationData splits on
     * it again. split() reads it as a regex, but it has no special characters, so it matches
     * literally.
     */
    private static String NOTIFICATION_SEPERATOR = "&&&";
    private static String NOTIFICATION_TAG = "notification";
    /**
     * Interaction type carried in the extras: taps on the body or a button carry the action value,
     * and the delete intent carries the dismiss value.
     */
    private static int INTERACTION_TYPE_ACTION = 1;
    private static int INTERACTION_TYPE_DISMISS = 0;
    /**
     * Cap on the lines shown in a group summary's inbox style; any further stored texts are only
     * counted in the summary text.
     */
    private static int INBOX_STYLE_MAX_LINE_COUNT = 4;
    /**
     * At most this many buttons are added, in the order of the payload's actions, counting only
     * actions that map to a non-zero icon.
     */
    private static int ACTION_BUTTON_LIMIT = 3;
    /**
     * Shared by the channel created in the constructor and by every builder in showNotification,
     * so the two must always match.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "1";
    /**
     * Cap on the number shown on the launcher badge; the stored count itself is not capped.
     */
    private static int NOTIFICATION_BADGE_COUNT_LIMIT = 99;
    /**
     * Preference key for the state of the "notifications are off" warning, which moves between the
     * four values below.
     */
    private static final String NOTIFICATION_SETTINGS_WARNING_STATE_TAG = "notification_settings_warning_state";
    private static final int NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW = 0;
    private static final int NOTIFICATION_SETTINGS_WARNING_STATE_SHOW = 1;
    private static final int NOTIFICATION_SETTINGS_WARNING_STATE_SHOW_WITH_OPTION = 2;
    private static final int NOTIFICATION_SETTINGS_WARNING_STATE_NEVER_ASK_AGAIN = 3;

    /**
     * Extra and action for the local broadcast that onNotificationDisplayed sends when a
     * daily_reward notification is shown.
     */
    public static final String EXTRA_DAILY_REWARD_NOTIFICATION = "pelmelin.core.notification.VLNotificationManager.EXTRA_DAILY_REWARD_NOTIFICATION";
    public static final String ACTION_DAILY_REWARD_NOTIFICATION = "pelmelin.core.notification.VLNotificationManager.ACTION_DAILY_REWARD_NOTIFICATION";

    /**
     * Needs the subclass's appTitle() during construction, because the channel is named and
     * described with that string resource.
     */
    public VLNotificationManager(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= 26) {
            mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, mContext.getString(appTitle()), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(mContext.getString(appTitle()));
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id does not add a second one,
            // so running this for each new instance is harmless.
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Entry point for a pushed payload. notificationtype is the fallback type and also the
     * category logged on receipt, and clientFeatureCategory is the fallback body text.
     */
    public void pushNotification(JSONObject notificationJSONObject, String notificationtype, String clientFeatureCategory) {
        VLNotification notification = new VLNotification(notificationJSONObject);
        // Keeps the caller's type apart from the payload's own type; it is passed as the second
        // argument to logGCMEvent both here and when the notification is tapped.
        notification.categoryOld = notificationtype;

        if (TextUtils.isEmpty(notification.header)) {
            notification.header = mContext.getString(appTitle());
        }

        if (TextUtils.isEmpty(notification.text)) {
            notification.text = clientFeatureCategory;
        }

        if (TextUtils.isEmpty(notification.type)) {
            notification.type = notificationtype;
        }

        int groupId = notification.groupId;
        // Saving comes before the read below, so the read always finds at least this message's
        // text.
        saveNotificationData(notification.text, groupId);
        logGCMEvent(true, notification.categoryOld, null);

        // Holds every text stored for this group so far, including the one just saved. A length
        // above one means earlier messages of the group have not yet been tapped or dismissed.
        String[] NotificationData = getNotificationData(groupId);

        // Above API 19 the single notification is always posted, and a summary is added when older
        // texts are stored. Example: a group with two stored texts on API 21 posts this message
        // plus a summary numbered 2. Up to API 19 only one of the two is built. overridePrevious
        // or the story_video_added type always gives the single form.
        if (Build.VERSION.SDK_INT > 19) {
            prepareStyle(notification);
            if (notification.overridePrevious || NotificationData == null || NotificationData.length <= 1 ||  notification.type.equals("story_video_added")) {

            } else {
                prepareMultiStyle(notification);
            }
        } else {
            if (notification.overridePrevious == false && NotificationData != null && NotificationData.length > 1 && !notification.type.equals("story_video_added")) {
                prepareMultiStyle(notification);
            } else {
                prepareStyle(notification);
            }
        }

        // Runs right after building starts, so any image loads that are still in flight do not
        // hold up these broadcasts.
        onNotificationDisplayed(notification);
        // Updates the stored warning state each time a pushed payload arrives, so that a user who
        // has turned notifications off can be prompted.
        checkNotificationSetting();
    }

    /**
     * Sets the notification id and the style, then passes on to prepareActions. For the big
     * picture style this happens only after the image callback.
     */
    private void prepareStyle(final VLNotification notification) {
        // With overridePrevious, or up to API 19, the group id is the notification id, so each new
        // post replaces the last one of its group. Otherwise a fresh counter value lets each
        // message stand on its own beside the group summary.
        if (notification.overridePrevious || (Build.VERSION.SDK_INT > 19) == false) {
            notification.notificationId = notification.groupId;
        } else {
            notification.notificationId = getUniqueRequestCode(1);
        }

        if (notification.style == VLNotification.NotificationStyle.big_picture) {
            final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            // Posting waits for this callback: prepareActions and everything after it run only
            // once the image load reports back.
            BitmapUtils.loadImageFromUrl(notification.styleBigPicUrl, new BitmapUtils.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Bitmap response) {
                    bigPictureStyle.bigPicture(response).setBigContentTitle(notification.header);
                    if (!TextUtils.isEmpty(notification.styleSummaryText)) {
                        bigPictureStyle.setSummaryText(notification.styleSummaryText);
                    }
                    prepareActions(notification, bigPictureStyle);
                }
            });

        } else if (notification.style == VLNotification.NotificationStyle.big_text) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notification.text).setBigContentTitle(notification.header);
            if (!TextUtils.isEmpty(notification.styleSummaryText)) {
                bigTextStyle.setSummaryText(notification.styleSummaryText);
            }

            prepareActions(notification, bigTextStyle);
        } else {
            // Simple and inbox styles get no style object here, so the builder shows only the
            // title and text.
            prepareActions(notification, null);
        }
    }

    /**
     * Builds the group summary on a clone, so the fields changed here stay off the notification
     * that prepareStyle uses.
     */
    private void prepareMultiStyle(final VLNotification notification) {
        VLNotification clone = notification.clone();
        // The summary always uses the group id as its notification id, so each new summary
        // replaces the previous one for the group.
        clone.notificationId = clone.groupId;
        String[] allMessages = getNotificationData(clone.groupId);

        // An empty URL makes prepareNotification skip the image load, so the summary shows no
        // large icon.
        clone.profilePhotoUrl = "";

        // The subclass turns the stored count into the content info text; the count includes the
        // current message.
        clone.contentInfo = inboxStyleText(allMessages.length);

        if (clone.useInboxStyle) {
            clone.style = VLNotification.NotificationStyle.inbox;

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(clone.header);

            for (int i = 0; i < allMessages.length && i < INBOX_STYLE_MAX_LINE_COUNT; i++) {
                inboxStyle.addLine(allMessages[i]);
            }

            if (allMessages.length > INBOX_STYLE_MAX_LINE_COUNT) {
                inboxStyle.setSummaryText(inboxStyleSummaryText(allMessages.length - INBOX_STYLE_MAX_LINE_COUNT));
            }

            // Passes the stored count on, so showNotification sets it as the number and marks this
            // post as the group summary.
            prepareMultiAction(clone, inboxStyle, allMessages.length);
        } else {
            clone.style = VLNotification.NotificationStyle.simple;
            prepareMultiAction(clone, null, allMessages.length);
        }
    }

    /**
     * Turns the payload's actions into one body tap intent and up to ACTION_BUTTON_LIMIT buttons,
     * then passes them on with a message count of 1.
     */
    private void prepareActions(final VLNotification notification, final NotificationCompat.Style style) {
        PendingIntent bodyIntent = null;
        final List<NotificationCompat.Action> actions = new ArrayList<>();
        // Reserves one request code per action, and action i uses requestCode + i. Distinct codes
        // keep FLAG_UPDATE_CURRENT from overwriting another action's extras. Example: counter 40
        // and three actions give codes 40, 41 and 42, and the counter moves to 43. With no actions
        // the counter is read but not moved.
        int requestCode = getUniqueRequestCode(notification.actions.size());

        for (int i = 0; i < notification.actions.size(); i++) {
            VLNotificationAction action = notification.actions.get(i);
            Intent intent = new Intent(mContext, getListenerClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(INTERACTION_TYPE_TAG, INTERACTION_TYPE_ACTION);
            intent.putExtra(NOTIFICATION_TAG, notification);
            intent.putExtra(ACTION_TAG, action);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A default action becomes the body tap, and if several are marked default the last
            // one wins. Other actions ask actionHandler for an icon only; an icon of 0 means no
            // button.
            if (action.isDefault) {
                bodyIntent = pendingIntent;
            } else {
                int image = actionHandler(true, action);
                if (image != 0 && actions.size() < ACTION_BUTTON_LIMIT) {
                    actions.add(new NotificationCompat.Action(image, notification.actions.get(i).text, pendingIntent));
                }
            }
        }

        // When no action is marked default, a default action is made whose params carry the
        // notification type as the category, so a body tap still reaches actionDefaultClicked.
        if (bodyIntent == null) {
            Intent intent = new Intent(mContext, getListenerClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(INTERACTION_TYPE_TAG, INTERACTION_TYPE_ACTION);
            intent.putExtra(NOTIFICATION_TAG, notification);

            VLNotificationAction notificationAction = new VLNotificationAction();
            notificationAction.isDefault = true;
            notificationAction.action = "default";
            JSONObject paramJson = new JSONObject();

            // put only fails on a null key or a non-finite number, which cannot happen with a
            // fixed key and a String value, so nothing is lost by the empty catch.
            try {
                paramJson.put("category", notification.type);
            } catch (JSONException e) {
                // empty
            }
            notificationAction.paramJson = paramJson.toString();
            intent.putExtra(ACTION_TAG, notificationAction);

            bodyIntent = PendingIntent.getBroadcast(mContext, getUniqueRequestCode(1), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        prepareNotification(notification, style, actions, bodyIntent, 1);
    }

    /**
     * A summary gets no buttons: its body tap always carries a synthesized default action with the
     * clone's type as category, and newMessageCount is passed through for the badge number.
     */
    private void prepareMultiAction(final VLNotification clone, final NotificationCompat.Style style, final int newMessageCount) {

        Intent intent = new Intent(mContext, getListenerClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(INTERACTION_TYPE_TAG, INTERACTION_TYPE_ACTION);
        intent.putExtra(NOTIFICATION_TAG, clone);


        VLNotificationAction clone_notificationAction = new VLNotificationAction();
        clone_notificationAction.isDefault = true;
        clone_notificationAction.action = "default";
        JSONObject tempJson = new JSONObject();

        try {
            tempJson.put("category", clone.type);
        } catch (JSONException e) {
            // empty
        }

        clone_notificationAction.paramJson = tempJson.toString();
        intent.putExtra(ACTION_TAG, clone_notificationAction);



        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, getUniqueRequestCode(1), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        prepareNotification(clone, style, null, pendingIntent, newMessageCount);
    }

    /**
     * Loads the profile photo first when a URL is set, and posts from the load's callback;
     * otherwise it posts at once without a large icon.
     */
    private void prepareNotification(final VLNotification notification, final NotificationCompat.Style style, final List<NotificationCompat.Action> actions, final PendingIntent bodyIntent, final int newMessageCount) {
        if (!notification.profilePhotoUrl.equals("")) {
            BitmapUtils.loadImageFromUrl(notification.profilePhotoUrl, new BitmapUtils.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Bitmap response) {
                    showNotification(notification, style, actions, bodyIntent, response, newMessageCount);
                }
            });
        } else {
            showNotification(notification, style, actions, bodyIntent, null, newMessageCount);
        }
    }

    /**
     * Assembles and posts the notification, then raises the badge count by one. A null style, a
     * null action list or a null body intent simply leaves that part unset.
     */
    private void showNotification(final VLNotification notification, NotificationCompat.Style style, List<NotificationCompat.Action> actions, PendingIntent bodyIntent, Bitmap profilePicBitmap, int newMessageCount) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);

        // Swiping the notification away sends this broadcast with the dismiss type, so
        // onNotificationInteraction clears the group's stored texts. It has no launch flags
        // because it starts no activity.
        Intent deleteIntent = new Intent(mContext, getListenerClass());
        deleteIntent.putExtra(INTERACTION_TYPE_TAG, INTERACTION_TYPE_DISMISS);
        deleteIntent.putExtra(NOTIFICATION_TAG, notification);
        // Takes its own request code so that its extras do not overwrite those of the body or
        // button intents.
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(mContext, getUniqueRequestCode(1), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationSmallIcon())
                .setContentTitle(notification.header)
                .setContentText(notification.text)
                .setPriority(notification.priority)
                .setColor(backColor())
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(delPendingIntent);


        if (bodyIntent != null) {
            builder.setContentIntent(bodyIntent);
        }

        if (style != null) {
            builder.setStyle(style);
        }

        if (!TextUtils.isEmpty(notification.contentInfo)) {
            builder.setContentInfo(notification.contentInfo);
        }

        if (profilePicBitmap != null) {
            builder.setLargeIcon(BitmapUtils.getCircleBitmap(profilePicBitmap));
        }

        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                builder.addAction(actions.get(i));
            }
        }

        // story_video_added posts get their own group key and, further down, a time-based id, so
        // each one is shown separately instead of replacing the last.
        if(notification.type.equals("story_video_added")) {
            builder.setGroup("story_video_added");
        } 

        if(notification.type.equals("message")) {
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        } else {
            builder.setCategory(NotificationCompat.CATEGORY_SOCIAL);
        }

        // Above API 19 the type is the group key, so posts of one type are grouped together. Only
        // posts built with a count above one, which are the group summaries, are marked as the
        // summary and numbered.
        if (Build.VERSION.SDK_INT > 19) {
            builder.setGroup(String.valueOf(notification.type));
            if (newMessageCount > 1) {
                builder.setNumber(newMessageCount).setGroupSummary(true);
            }
        }

        android.app.Notification notif = null;

        // build() exists from API 16; before that the older getNotification() call gives the same
        // Notification object.
        if (Build.VERSION.SDK_INT >= 16) {
            notif = builder.build();
        } else {
            notif = builder.getNotification();
        }

        // These fields are set on the built Notification after build(), so they take precedence
        // over whatever the builder filled in.
        notif.when = System.currentTimeMillis();
        notif.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        // Clears every default first, so sound and lights come only from the playSound() branch
        // below; without this the builder's defaults could make a sound when the subclass wants
        // silence.
        notif.defaults = 0;

        if (playSound()) {
            notif.defaults |= android.app.Notification.DEFAULT_SOUND;
            notif.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
            notif.ledARGB = Color.WHITE;
            // With playSound(), the light blinks white for 500 ms on and 3000 ms off, on devices
            // that honour these fields.
            notif.ledOnMS = 500;
            notif.ledOffMS = 3000;
        }

        if(notification.type.equals("story_video_added")) {
            // The current time in milliseconds, cast to int, serves as the id, so two such posts
            // almost never share an id and neither replaces the other.
            long validUntil = new Date().getTime();
            notificationManagerCompat.notify((int) validUntil, notif);
        } else {
            notificationManagerCompat.notify(notification.notificationId, notif);
        }

        // Raised once per post, so a push that posts both a single notification and a summary adds
        // two.
        setNotificationBadgeCount(getNotificationBagdeCount() + 1);
    }

    /**
     * Posts a plain text notification at once, under the app title with a big text style. It has
     * no body intent and no buttons, stores no group text, and skips onNotificationDisplayed and
     * the warning check.
     */
    public void pushNotification(String text, String type) {
        VLNotification notification = new VLNotification();
        notification.header = mContext.getString(appTitle());

        notification.text = text;
        notification.type = type;
        notification.style = VLNotification.NotificationStyle.simple;

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);

        showNotification(notification, bigTextStyle, null, null, null, 1);
    }

    /**
     * Notifies open screens through local broadcasts when certain types are shown. Subclasses may
     * override it but lose this behaviour unless they call super.
     */
    protected void onNotificationDisplayed(VLNotification notification) {
        switch (notification.type) {
            case "message":
                String userId = "";
                // If several go_to_chat actions are present, the user id of the last one wins; an
                // action whose params yield no id leaves the earlier value in place.
                for (VLNotificationAction action : notification.actions) {
                    if (action.action.equals("go_to_chat")) {
                        try {
                            userId = action.getUserId();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The refresh broadcast goes out only when a user id was found, and any exception
                // while sending it is ignored.
                if (!TextUtils.isEmpty(userId)) {
                    try {
                        Intent messageBroadcast = new Intent(MessageRefreshBroadcastReceiver.MESSAGE_REFRESH_FILTER.getAction(0));
                        messageBroadcast.putExtra("user_id", userId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(messageBroadcast);
                    } catch (Exception e) { }
                }
                break;
            case "daily_reward":
                Intent intent = new Intent(ACTION_DAILY_REWARD_NOTIFICATION)
                                    .putExtra(EXTRA_DAILY_REWARD_NOTIFICATION, notification);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
        }
    }

    /**
     * Stores the raw count and shows it on the launcher capped at 99. Example: 150 is stored as
     * 150 and shown as 99. Launcher failures are ignored, so the stored count still changes.
     */
    public void setNotificationBadgeCount(int count) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putInt("notification_badge_count", count);
        try {
            LauncherBadgeManager.setBadge(mContext, Math.min(count, NOTIFICATION_BADGE_COUNT_LIMIT));
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when no count has been stored yet. showNotification reads it and adds one.
     */
    public int getNotificationBagdeCount() {
        int count = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt("notification_badge_count", 0);
        return count;
    }

    /**
     * Notifications on resets the state to DONT_SHOW. Notifications off moves DONT_SHOW to SHOW
     * and leaves SHOW_WITH_OPTION and NEVER_ASK_AGAIN alone. NEVER_ASK_AGAIN therefore holds only
     * while notifications stay off: turning them on and off again brings the warning back.
     */
    private void checkNotificationSetting() {
        SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        if(isAppNotificationEnabled()) {
            sessionSharedPreferencesManager.putInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW);
        } else if(sessionSharedPreferencesManager.getInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW) == NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW) {
            sessionSharedPreferencesManager.putInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_SHOW);
        }
    }

    /**
     * True only while notifications are off and the stored state is neither DONT_SHOW nor
     * NEVER_ASK_AGAIN, which in practice means SHOW or SHOW_WITH_OPTION.
     */
    public boolean shouldShowNotificationSettingWarning() {
        int notificationSettingWarningStatus = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW);
        return !isAppNotificationEnabled() && notificationSettingWarningStatus != NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW && notificationSettingWarningStatus != NOTIFICATION_SETTINGS_WARNING_STATE_NEVER_ASK_AGAIN;
    }

    /**
     * Reading has a side effect. Example: in state SHOW the first call stores SHOW_WITH_OPTION and
     * returns false, and later calls return true. The extra options therefore appear from the
     * second warning on.
     */
    public boolean shouldShowNotificationSettingsWarningOptions() {
        SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        int notificationSettingWarningStatus = sessionSharedPreferencesManager.getInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_DONT_SHOW);

        if(notificationSettingWarningStatus == NOTIFICATION_SETTINGS_WARNING_STATE_SHOW) {
            sessionSharedPreferencesManager.putInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_SHOW_WITH_OPTION);
        }

        return notificationSettingWarningStatus == NOTIFICATION_SETTINGS_WARNING_STATE_SHOW_WITH_OPTION;
    }

    /**
     * Stays in force until checkNotificationSetting sees notifications enabled and resets the
     * state.
     */
    public void neverAskNotificationSettingsWarning() {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putInt(NOTIFICATION_SETTINGS_WARNING_STATE_TAG, NOTIFICATION_SETTINGS_WARNING_STATE_NEVER_ASK_AGAIN);
    }

    public boolean isAppNotificationEnabled() {
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * From API 21 it opens the app's own notification settings, passing the package and uid in the
     * extras that this settings screen reads. If that screen cannot be started it falls back to
     * the app details page, which is also used on older versions.
     */
    public void openAppNotificationSettingsPage() {
        if(Build.VERSION.SDK_INT >= 21) {

            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                // NEW_TASK is needed because mContext may not be an Activity; NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and out of
                // recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            } catch(Exception e) {
                // Fall back to the app details page
                openAppDetailsPage();
            }
        } else {
            openAppDetailsPage();
        }
    }

    /**
     * Opens the system details page for the package named by the subclass; if it cannot be
     * started, the failure is ignored and nothing is shown.
     */
    public void openAppDetailsPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        } catch(Exception e) {
        }
    }

    /**
     * Works in two modes. With isIcon true it returns the subclass's icon for the action name.
     * With isIcon false it runs the matching click handler and returns 0. Default, empty and
     * unknown names give an icon of 0, so prepareActions adds no button for them. Any exception
     * from a handler is swallowed, and 0 is returned.
     */
    private int actionHandler(boolean isIcon, VLNotificationAction action) {
        int icon = 0;
        try {
            switch (action.action) {
                case "go_to_profile":
                    if (isIcon == true) {
                        icon = actionGotoProfileIcon();
                    } else {
                        actionGotoProfileClicked(action);
                    }
                    break;
                case "go_to_wall":
                    if (isIcon == true) {
                        icon = actionGotoWallIcon();
                    } else {
                        actionGotoWallClicked(action);
                    }
                    break;
                case "go_to_chat":
                    if (isIcon == true) {
                        icon = actionGotoChatIcon();
                    } else {
                        actionGotoChatClicked(action);
                    }
                    break;
                case "go_to_activity":
                    if (isIcon == true) {
                        icon = actionGotoActivityIcon();
                    } else {
                        actionGotoActivityClicked(action);
                    }
                    break;
                case "go_to_photo":
                    if (isIcon == true) {
                        icon = actionGotoPhotoIcon();
                    } else {
                        actionGotoPhotoClicked(action);
                    }
                    break;
                case "go_to_video":
                    if (isIcon == true) {
                        icon = actionGotoVideoIcon();
                    } else {
                        actionGotoVideoClicked(action);
                    }
                    break;
                case "go_to_navigation_screen":
                    if (isIcon == true) {
                        icon = actionGotoNavigationIcon();
                    } else {
                        actionGotoNavigationClicked(action);
                    }
                    break;
                case "go_to_edit_profile":
                    if (isIcon == true) {
                        icon = actionGotoEditProfileIcon();
                    } else {
                        actionGotoEditProfileClicked(action);
                    }
                    break;
                case "go_to_friend_request":
                    if (isIcon == true) {
                        icon = actionGotoFriendRequestIcon();
                    } else {
                        actionGotoFriendRequestClicked(action);
                    }
                    break;
                case "go_to_settings":
                    if (isIcon == true) {
                        icon = actionGotoSettingsIcon();
                    } else {
                        actionGotoSettingsClicked(action);
                    }
                    break;
                case "toggle_like_profile":
                    if (isIcon == true) {
                        icon = actionToggleLikeProfileIcon();
                    } else {
                        actionToggleLikeProfileClicked(action);
                    }
                    break;
                case "toggle_friendship":
                    if (isIcon == true) {
                        icon = actionToggleFriendshipIcon();
                    } else {
                        actionToggleFriendshipClicked(action);
                    }
                    break;
                case "claim_credits":
                    if (isIcon == true) {
                        icon = actionClaimCreditsIcon();
                    } else {
                        actionClaimCreditsClicked(action);
                    }
                    break;
                case "default":
                case "":
                    if (isIcon == true) {
                    } else {
                        actionDefaultClicked(action);
                    }
                    break;
                case "go_to_story_video":
                        actionGotoStoryVideoClicked(action);
                    break;
                case "go_to_video_chat":
                        actionGotoVideoChatClicked(action);
                    break;
                case "go_to_video_chat_history":
                        actionGotoVideoChatHistoryClicked(action);
                    break;
                case "go_to_coin_purchase":
                    actionGotoCoinPurchase(action);
                    break;
            }
        } catch (Exception ex) {

        }

        return icon;
    }

    /**
     * Called for both dismissal and tap, so either ends the group's stored history and the next
     * message starts a fresh group.
     */
    private void notificationDismissed(int groupId) {
        clearNotificationData(groupId);
    }

    private void clearNotificationData(int groupId) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().remove("notification_list_" + groupId);
    }

    /**
     * Appends the text to the group's stored string. Example: group 7 holding "a" becomes "a&&&b"
     * after saving "b". A group with nothing stored starts with the text alone.
     */
    private void saveNotificationData(String text, int groupId) {
        if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().contains("notification_list_" + groupId)) {
            String getList = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("notification_list_" + groupId, "");
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString("notification_list_" + groupId, getList + VLNotificationManager.NOTIFICATION_SEPERATOR + text);
        } else {
            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString("notification_list_" + groupId, text);
        }
    }

    /**
     * Returns null when nothing is stored for the group, otherwise the stored texts in the order
     * they were saved, for example "a&&&b" gives {"a", "b"}. split() drops trailing empty strings.
     */
    private String[] getNotificationData(int groupId) {
        String[] resultSet = null;
        if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().contains("notification_list_" + groupId)) {
            resultSet = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("notification_list_" + groupId, "").split(VLNotificationManager.NOTIFICATION_SEPERATOR);
        }
        return resultSet;
    }

    /**
     * Returns the current counter value and reserves count values after it. The counter wraps only
     * when a read finds it at 10000 or more. Example: 9999 with count 3 returns 9999 and stores
     * 10002, and the next call returns 0 and stores its own count.
     */
    private int getUniqueRequestCode(int count) {
        int getCount = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt("notification_id_counter", 0);
        if (getCount >= 10000) {
            getCount = 0;
        }

        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putInt("notification_id_counter", getCount + count);
        return getCount;
    }

    /**
     * Handles the broadcasts built by this class, on tap and on dismiss. Intents without a
     * notification extra are ignored. mIsChecked true cancels the notification but skips running
     * and logging the action.
     */
    public void onNotificationInteraction(Intent intent, boolean mIsChecked) {
        VLNotification notification = (VLNotification) intent.getParcelableExtra(NOTIFICATION_TAG);

        if (notification == null) {
            return;
        }

        notificationDismissed(notification.groupId);
        int type = intent.getIntExtra(INTERACTION_TYPE_TAG, -1);

        if (type == INTERACTION_TYPE_DISMISS) {
        } else {
            if (type == INTERACTION_TYPE_ACTION) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels by the stored notification id and then closes the notification shade and
                // other system dialogs, so the screen opened by the action is not hidden behind
                // them.
                notificationManager.cancel(notification.notificationId);
                mContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                if (!mIsChecked) {
                    final VLNotificationAction action = intent.getParcelableExtra(ACTION_TAG);
                    // Runs the click handler in the same dispatch table that supplied the button
                    // icons when the notification was built.
                    actionHandler(false, action);

                    logGCMEvent(false, notification.categoryOld, action.action);
                    FirebaseCrashlytics.getInstance().log("Rich Notification " + action.action);
                }
            }
        }
    }

    /**
     * Sends received pushes and interactions to two different logger calls. On receipt the third
     * argument is null, and on a tap it is the action name.
     */
    public void logGCMEvent(boolean received, String activityName, String clientFeatureCategory) {
        if (received) {
            VLEventLogger.onGCMReceived(clientFeatureCategory, activityName);
        } else {
            VLEventLogger.onGCMInteracted(clientFeatureCategory, activityName);
        }
    }

    /**
     * String resource id used for the channel name and description and as the fallback header.
     */
    public abstract int appTitle();

    /**
     * Icon resources for action buttons; returning 0 keeps that action from being shown as a
     * button.
     */
    public abstract int actionGotoProfileIcon();

    public abstract int actionGotoWallIcon();

    public abstract int actionGotoChatIcon();

    public abstract int actionGotoActivityIcon();

    public abstract int actionGotoPhotoIcon();

    public abstract int actionGotoVideoIcon();

    public abstract int actionGotoNavigationIcon();

    public abstract int actionGotoEditProfileIcon();

    public abstract int actionGotoFriendRequestIcon();

    public abstract int actionGotoSettingsIcon();

    public abstract int actionToggleLikeProfileIcon();

    public abstract int actionToggleFriendshipIcon();

    public abstract int actionClaimCreditsIcon();

    public abstract void actionClaimCreditsClicked(VLNotificationAction action) throws Exception;

    public abstract void actionToggleFriendshipClicked(VLNotificationAction action) throws Exception;

    public abstract void actionToggleLikeProfileClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoSettingsClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoFriendRequestClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoEditProfileClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoNavigationClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoVideoClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoPhotoClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoChatClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoWallClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoProfileClicked(VLNotificationAction action) throws Exception;

    public abstract void actionDefaultClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoCoinPurchase(VLNotificationAction action) throws Exception;

    /**
     * Small icon resource for every notification posted by showNotification.
     */
    public abstract int notificationSmallIcon();

    /**
     * Receives the number of stored texts in the group, the current one included, and returns the
     * summary's content info.
     */
    public abstract String inboxStyleText(int allMessages);

    /**
     * Receives how many stored texts go beyond the inbox line cap.
     */
    public abstract String inboxStyleSummaryText(int i);

    /**
     * Used as the package of activities launched by actionGotoActivityClicked and of the settings
     * pages.
     */
    public abstract String getPackageName();

    /**
     * Target class of every broadcast PendingIntent built here, for taps and dismissals alike.
     */
    public abstract Class getListenerClass();

    public abstract int backColor();

    /**
     * Decides whether a post gets the default sound and the white light; when false, the post has
     * no defaults at all.
     */
    public abstract boolean playSound();

    /**
     * Launches an activity whose class name comes from the action's "class" param, within the
     * subclass's package, and copies the remaining params into extras by type. Example: {"class":
     * "x.Y", "count": 3, "name": "a"} starts x.Y with an int extra count = 3 and a String extra
     * name = "a". Nested objects, arrays and JSON null match no branch and are dropped. A missing
     * "class" makes optString return "".
     */
    public void actionGotoActivityClicked(VLNotificationAction action) throws Exception {
        String packageName = getPackageName();

        JSONObject paramAsJsonObject = action.getParamAsJsonObject();
        String className = paramAsJsonObject.optString("class");

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));

        Iterator<String> keys = paramAsJsonObject.keys();

        // Every parameter except the class name is passed on as an extra
        while (keys.hasNext()) {
            String key = keys.next();
            if ("class".equals(key)) {
                continue;
            }
            try {
                Object value = paramAsJsonObject.get(key);
                if (value instanceof Integer) {
                    int otherValue = (Integer) value;
                    intent.putExtra(key, otherValue);
                } else if (value instanceof Long) {
                    long otherValue = (Long) value;
                    intent.putExtra(key, otherValue);
                } else if (value instanceof Double) {
                    Double otherValue = (Double) value;
                    intent.putExtra(key, otherValue);
                } else if (value instanceof String) {
                    String otherValue = (String) value;
                    intent.putExtra(key, otherValue);
                } else if (value instanceof Boolean) {
                    boolean otherValue = (Boolean) value;
                    intent.putExtra(key, otherValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // NEW_TASK is required to start an activity from a non-Activity context such as the one a
        // broadcast receiver passes on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public abstract void actionGotoStoryVideoClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoVideoChatClicked(VLNotificationAction action) throws Exception;

    public abstract void actionGotoVideoChatHistoryClicked(VLNotificationAction action) throws Exception;

}

/*
 * Routes taps on app notifications to screens and supplies the look of those notifications. The
 * NotificationInteractionListener receiver passes each interaction to the shared manager. The
 * action...Clicked handlers, which override base-class hooks, each build an Intent for a target
 * activity and open it through the private startActivity, so every launch gets the same task
 * flags. Navigation actions go through a key-to-screen switch. The other overrides return icons,
 * colour, title, the sound setting and inbox text for the base class, and a displayed direct video
 * call notification also sends a local broadcast.
 */
package com.obvaria.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvaria.chat.ChatActivity;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.jmatch.HomeActivity;
import com.obvaria.jmatch.LikesActivity;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.jmatch.MessageBoxActivity;
import com.obvaria.jmatch.PhotosActivity;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.jmatch.VisitorsActivity;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryListPagerActivity;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.Utils;
import com.obvaria.videochat.activities.VideoChatCallHistoryActivity;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.notification.VLNotification;
import pelmelin.core.notification.VLNotificationAction;
import pelmelin.core.notification.VLNotificationManager;

/**
 * Keeps one shared instance in the inherited mInstance field. Every handler reads the inherited
 * mContext and launches only through startActivity below.
 */
public class ObvaRiaNotificationManager extends VLNotificationManager {

    /**
     * Navigation key that getJMatchNavigationIntent maps to MainPreferencesActivity.
     */
    private static final String SETTINGS = "settings";

    /**
     * Creates the manager lazily on the first call. It is synchronized so two threads racing on
     * that first call cannot build two instances. Later calls ignore the passed context and return
     * the existing object.
     */
    public static synchronized VLNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ObvaRiaNotificationManager(context);
        }
        return mInstance;
    }

    public ObvaRiaNotificationManager(Context context) {
        super(context);
    }

    @Override
    public Class getListenerClass() {
        return NotificationInteractionListener.class;
    }

    /**
     * The base class gets this receiver type from getListenerClass. It fetches the manager with
     * the application instance as context, so a manager first created here is bound to the
     * application rather than to an activity. It then hands over the received intent together with
     * whether the user is currently in a video chat.
     */
    public static class NotificationInteractionListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ObvaRiaNotificationManager.getInstance(VLCoreApplication.getInstance())
                    .onNotificationInteraction(intent, ObvaRiaApplication.getInstance().isUserInVideoChat());
        }
    }

    @Override
    protected void onNotificationDisplayed(VLNotification notification) {
        // Runs the base display logic first. A DIRECT_VIDEO_CALL notification then also sends
        // ACTION_CHECK_VIDEO_CALL through LocalBroadcastManager, which reaches only receivers
        // inside this app process. Because equals is called on the type, a null type throws here.
        super.onNotificationDisplayed(notification);

        if (notification.type.equals(DIRECT_VIDEO_CALL)) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ObvaRiaActivity.ACTION_CHECK_VIDEO_CALL));
        }
    }

    @Override
    public boolean playSound() {
        // Reads the sound setting from session preferences. If the key was never stored, the
        // default false keeps notifications silent.
        return ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager()
                .getBoolean("notification_sound_on", false);
    }

    @Override
    public String getPackageName() {
        return Utils.getPackageName(mContext);
    }

    @Override
    public int notificationSmallIcon() {
        return R.drawable.waplog_match_notification;
    }

    @Override
    public int backColor() {
        return mContext.getResources().getColor(R.color.color_primary);
    }

    @Override
    public int appTitle() {
        return R.string.app_name_short;
    }

    @Override
    public String inboxStyleSummaryText(int remainingNotifies) {
        // Formats the more_notification string with the count, while inboxStyleText below returns
        // only the digits; for example, 4 gives the formatted string and "4".
        return mContext.getString(R.string.more_notification, remainingNotifies);
    }

    @Override
    public String inboxStyleText(int remainingNotifies) {
        return String.valueOf(remainingNotifies);
    }

    @Override
    public int actionGotoSettingsIcon() {
        return R.drawable.ic_settings;
    }

    @Override
    public int actionGotoProfileIcon() {
        return R.drawable.ic_go_profile;
    }

    @Override
    public int actionGotoChatIcon() {
        return R.drawable.ic_reply;
    }

    @Override
    public int actionGotoVideoIcon() {
        return 0;
    }

    @Override
    public int actionGotoEditProfileIcon() {
        return R.drawable.ic_edit;
    }

    @Override
    public int actionGotoPhotoIcon() {
        return R.drawable.ic_like_photo;
    }

    @Override
    public int actionGotoFriendRequestIcon() {
        return R.drawable.ic_go_friend_request;
    }

    @Override
    public int actionToggleLikeProfileIcon() {
        return R.drawable.ic_like_profile;
    }

    @Override
    public int actionToggleFriendshipIcon() {
        return R.drawable.ic_accept_friend;
    }

    @Override
    public int actionClaimCreditsIcon() {
        return R.drawable.ic_claim_credits_notification_24dp;
    }

    @Override
    public int actionGotoWallIcon() {
        return R.drawable.ic_wall;
    }

    @Override
    public int actionGotoNavigationIcon() {
        return R.drawable.ic_general;
    }

    @Override
    public int actionGotoActivityIcon() {
        return R.drawable.ic_general;
    }

    @Override
    public void actionGotoWallClicked(VLNotificationAction action) throws Exception {

    }

    @Override
    public void actionGotoProfileClicked(VLNotificationAction action) throws Exception {
        // Opens the profile of the user in the action with no command; the toggle-like handler
        // below differs only by passing command_toggle_like.
        openProfile(action, null);
    }

    @Override
    public void actionGotoChatClicked(VLNotificationAction action) throws Exception {
        String userId = action.getUserId();
        String username = action.getUsername();
        String conversationId = String.valueOf(action.getConversationId());

        // The id is made text first, so an id of 0 becomes "0" and is swapped for null, while 57
        // stays "57". The chat screen therefore gets null instead of "0".
        conversationId = "0".equals(conversationId) ? null : conversationId;

        // The last argument is the string "false" from Boolean.FALSE.toString(), not a boolean
        // value.
        Intent i = ChatActivity.getStartIntent(mContext, username, userId, conversationId, Boolean.FALSE.toString());

        // Most handlers here set this same from_notification extra before launching.
        i.putExtra("from_notification", true);

        startActivity(i);
    }

    @Override
    public void actionGotoPhotoClicked(VLNotificationAction action) throws Exception {
        String userId = action.getUserId();
        int position = action.getPosition();

        // The position is an int in the action but is passed as text, so 3 becomes "3".
        Intent i = PhotosActivity.getStartIntent(mContext, userId, String.valueOf(position));

        i.putExtra("from_notification", true);

        startActivity(i);
    }

    @Override
    public void actionGotoFriendRequestClicked(VLNotificationAction action) throws Exception {

    }

    @Override
    public void actionToggleLikeProfileClicked(VLNotificationAction action) throws Exception {
        openProfile(action, "command_toggle_like");
    }

    @Override
    public void actionToggleFriendshipClicked(VLNotificationAction action) throws Exception {

    }

    @Override
    public void actionClaimCreditsClicked(VLNotificationAction action) throws Exception {

    }

    @Override
    public void actionGotoVideoClicked(VLNotificationAction action) throws Exception {

    }

    @Override
    public void actionGotoNavigationClicked(VLNotificationAction action) throws Exception {
        // Turns the action key, plus the tab for the liked-me list, into a screen; the returned
        // intent already carries from_notification.
        Intent i = startIntentForNavigation(action.getKey(), action.getTab());

        startActivity(i);
    }

    @Override
    public void actionGotoEditProfileClicked(VLNotificationAction action) throws Exception {
        // Edit profile always targets the signed-in user taken from session preferences, not the
        // user in the action, and uses tab 0 and command_edit_profile.
        String userId = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        openProfile(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUsername(), userId, 0, "command_edit_profile");
    }

    @Override
    public void actionGotoSettingsClicked(VLNotificationAction action) throws Exception {
        Intent i = new Intent(mContext, MainPreferencesActivity.class);
        i.putExtra("key", action.getKey());
        i.putExtra("from_notification", true);

        startActivity(i);
    }

    @Override
    public void actionGotoStoryVideoClicked(VLNotificationAction action) throws Exception {
        JSONObject paramAsJsonObject = action.getParamAsJsonObject();
        // Nothing opens when the param object is null or empty. A non-empty object without
        // story_ids makes getJSONArray throw a JSONException, which leaves through the throws
        // clause.
        if (paramAsJsonObject != null && paramAsJsonObject.length() > 0) {
            JSONArray list = paramAsJsonObject.getJSONArray("story_ids");
            // Copies the JSON array into a String array in the same order, so ["a","b"] becomes
            // {"a","b"}; an empty array still opens the pager with zero ids.
            String[] ids = new String[list.length()];

            for (int i = 0; i < list.length(); i++) {
                ids[i] = list.getString(i);
            }

            Intent intent = new Intent(mContext, StoryListPagerActivity.class);
            intent.putExtra("story_notif_ids", ids);
            // This intent uses the extra key from_notifications, not the from_notification key the
            // other handlers set.
            intent.putExtra("from_notifications", true);

            startActivity(intent);
        }
    }

    @Override
    public void actionGotoVideoChatClicked(VLNotificationAction action) throws Exception {
        Intent i = VideoChatRandomCallActivity.getStartIntent(mContext, "notification");
        i.putExtra("from_notification", true);

        startActivity(i);
    }

    @Override
    public void actionGotoVideoChatHistoryClicked(VLNotificationAction action) throws Exception {
        try {
            // Looks at the top activity of the newest running task so that a screen whose class
            // name contains VideoChatDirectCallActivity is not replaced. Only one task is
            // requested.
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // get(0) throws when no task comes back. That failure, or any other exception in this
            // block, lands in the catch below.
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            String currentActivityName = task.topActivity.getClassName();

            // Leave an ongoing direct call on screen
            if (!currentActivityName.contains("VideoChatDirectCallActivity")) {
                Intent i = VideoChatCallHistoryActivity.getStartIntent(mContext, VideoChatCallHistoryActivity.class, action.getTab());
                i.putExtra("from_notification", true);

                startActivity(i);
            }
        } catch (Exception e) {
            // Fallback when the top-activity check fails: it opens call history without the check,
            // with the same tab and flag as the normal path.
            Intent i = VideoChatCallHistoryActivity.getStartIntent(mContext, VideoChatCallHistoryActivity.class, action.getTab());
            i.putExtra("from_notification", true);

            startActivity(i);
        }
    }

    @Override
    public void actionGotoCoinPurchase(VLNotificationAction action) throws Exception {
        // Opens the coin purchase screen with only the from_notification extra.
        Intent i = NdInAppBillingCoinActivity.getStartIntent(mContext);
        i.putExtra("from_notification", true);
        startActivity(i);
    }

    @Override
    public void actionDefaultClicked(VLNotificationAction action) throws Exception {
        openDefaultActivity();
    }

    private void openDefaultActivity() {
        // A FindAFriendManager state of 0 opens MeetNewFriendsActivity, and any other value opens
        // HomeActivity. setFlags runs before startActivity adds its flags, so all three flags
        // survive; calling setFlags after startActivity's addFlags would wipe NEW_TASK and
        // CLEAR_TASK.
        if (FindAFriendManager.getFindAFriendState() == 0) {
            Intent intent = new Intent(mContext, MeetNewFriendsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    }

    /**
     * Takes the username, user id and tab from the action and delegates to the overload below.
     */
    private void openProfile(VLNotificationAction action, String command) throws Exception {
        String userId = action.getUserId();
        openProfile(action.getUsername(), userId, action.getTab(), command);
    }

    /**
     * Every profile launch passes true as the last argument to ProfileActivity.getStartIntent and
     * adds from_notification.
     */
    private void openProfile(String username, String userId, int tab, String command) {
        Intent i = ProfileActivity.getStartIntent(mContext, username, userId, command, true);

        i.putExtra("from_notification", true);

        startActivity(i);
    }

    /**
     * Every launch in this class exits here. Android requires FLAG_ACTIVITY_NEW_TASK to start an
     * activity from a context that is not an activity, which mContext may be. CLEAR_TASK then
     * empties the target task so the opened screen becomes its root. addFlags keeps flags that
     * were already set, such as CLEAR_TOP.
     */
    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);
    }

    /**
     * These keys are matched against the action key in getJMatchNavigationIntent; a key with no
     * case there, such as NEWS_FEED or FRIENDS, opens the home screen. DIRECT_VIDEO_CALL is
     * instead compared with a notification's type when it is displayed.
     */
    private static final String NEWS_FEED = "news_feed";

    private static final String MESSAGES_ALL = "messages_all";
    private static final String MESSAGES_ACTIVE = "messages_active";
    private static final String MESSAGES_UNREAD = "messages_unread";

    private static final String NOTIFICATIONS = "notifications";

    private static final String FRIENDS = "friends";
    private static final String FRIEND_REQUEST = "friend_request";
    private static final String SUGGESTIONS = "suggestions";

    private static final String DIRECT_VIDEO_CALL = "direct_video_call";

    private static final String PEOPLE_I_LIKE = "people_i_like";
    private static final String PEOPLE_LIKE_ME = "people_like_me";
    private static final String PHOTOS_I_LIKE = "photos_i_like";
    private static final String VISITORS = "visitors";

    private static final String MEET_NEW_FRIENDS = "meet_new_friends";


    private Intent startIntentForNavigation(String key, int tab) {
        return getJMatchNavigationIntent(key, tab);
    }

    private Intent getJMatchNavigationIntent(String key, int tab) {
        Intent intent = null;
        // Switching on a String calls hashCode on the key, so a null key throws a
        // NullPointerException. The message keys pick MessageBoxActivity tabs: all gives 0, active
        // gives 1 and unread gives 2. Only PEOPLE_LIKE_ME uses tab; for example, people_like_me
        // with tab 1 gives LikesActivity.getStartIntent(mContext, 1).
        switch (key) {
            case MESSAGES_UNREAD:
                intent = MessageBoxActivity.getStartIntent(mContext, 2);
                break;
            case MESSAGES_ACTIVE:
                intent = MessageBoxActivity.getStartIntent(mContext, 1);
                break;
            case MESSAGES_ALL:
                intent = MessageBoxActivity.getStartIntent(mContext, 0);
                break;
            case VISITORS:
                intent = new Intent(mContext, VisitorsActivity.class);
                break;
            case MEET_NEW_FRIENDS:
                intent = new Intent(mContext, MeetNewFriendsActivity.class);
                break;
            case PEOPLE_LIKE_ME:
                intent = LikesActivity.getStartIntent(mContext, tab);
                break;
            case SETTINGS:
                intent = new Intent(mContext, MainPreferencesActivity.class);
                break;
            // Any key without a case lands here. Using setFlags is fine at this point because
            // startActivity adds its own flags afterwards.
            default:
                intent = new Intent(mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Every branch assigns a non-null intent, so this extra is always added.
        intent.putExtra("from_notification", true);

        return intent;
    }

}

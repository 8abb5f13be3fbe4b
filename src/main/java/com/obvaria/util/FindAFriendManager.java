/*
 * Chooses and remembers which find-a-friend screen to open, a grid screen or a swipe screen. The
 * saved choice in session preferences is read and written only when a server-configured switch
 * enables tracking; otherwise the server-provided default decides. The toggle methods record the
 * choice, start the chosen activity and finish the calling one. startFafActivity routes to
 * whichever toggle matches the current state.
 */
package com.obvaria.util;

import android.app.Activity;
import android.content.Intent;

import com.obvaria.jmatch.HomeActivity;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;

public class FindAFriendManager {
    private static final String KEY_FAF_STATE = "FAF_STATE";
    public static final int FAF_STATE_GRID = 0;
    public static final int FAF_STATE_SWIPE = 1;
    private static final int FAF_STATE_DEFAULT = FAF_STATE_GRID;

    /**
     * With tracking on but no choice saved yet, this falls back to the server default.
     */
    public static int getFindAFriendState() {
        if (ServerConfiguredSwitch.isFafStateTrackingEnabled()) {
            return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt(KEY_FAF_STATE, getDefaultFafState());
        } else {
            return getDefaultFafState();
        }
    }

    private static int getDefaultFafState() {
        // Only the exact string "swipe" selects swipe; "grid" and any other value give grid.
        switch (ServerConfiguredSwitch.getFafDefaultState()) {
            case "swipe":
                return FAF_STATE_SWIPE;
            case "grid":
            default:
                return FAF_STATE_GRID;
        }
    }

    private static void setFindAFriendState(int state) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putInt(KEY_FAF_STATE, state);
    }

    public static void toggleToGrid(Activity activity) {
        if (ServerConfiguredSwitch.isFafStateTrackingEnabled()) {
            setFindAFriendState(FAF_STATE_GRID);
        }
        MeetNewFriendsActivity.start(activity, 2000);
        activity.finish();
    }

    public static void toggleToGrid(Activity activity, int flags) {
        if (ServerConfiguredSwitch.isFafStateTrackingEnabled()) {
            setFindAFriendState(FAF_STATE_GRID);
        }
        Intent intent = new Intent(activity, MeetNewFriendsActivity.class);
        intent.setFlags(flags);
        // Here the caller's flags replace all intent flags, and the grid screen is started for
        // result with request code 2000.
        activity.startActivityForResult(intent, 2000);
        activity.finish();
    }

    public static void toggleToSwipe(Activity activity) {
        if (ServerConfiguredSwitch.isFafStateTrackingEnabled()) {
            setFindAFriendState(FAF_STATE_SWIPE);
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
        // it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void toggleToSwipe(Activity activity, int flags) {
        if (ServerConfiguredSwitch.isFafStateTrackingEnabled()) {
            setFindAFriendState(FAF_STATE_SWIPE);
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        // Only the caller's flags are set, so CLEAR_TOP applies only if the caller includes it.
        intent.setFlags(flags);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startFafActivity(Activity activity) {
        if (FindAFriendManager.getFindAFriendState() == FindAFriendManager.FAF_STATE_GRID) {
            FindAFriendManager.toggleToGrid(activity);
        } else {
            FindAFriendManager.toggleToSwipe(activity);
        }
    }

    public static void startVideoChatActivity(Activity activity) {
        VideoChatRandomCallActivity.start(activity);
    }

    public static void startFafActivity(Activity activity, int flags) {
        if (FindAFriendManager.getFindAFriendState() == FindAFriendManager.FAF_STATE_GRID) {
            FindAFriendManager.toggleToGrid(activity, flags);
        } else {
            FindAFriendManager.toggleToSwipe(activity, flags);
        }
    }
}

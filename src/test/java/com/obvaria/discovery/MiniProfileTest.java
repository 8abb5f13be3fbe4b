/*
 * Tests the mini profile reached from the wmatch grid: a cell tap starts MiniProfileActivity,
 * which the test builds from the captured intent. Its like, friend and message buttons are checked
 * by reading the other user's likes, friend requests and inbox from the backend. The second test
 * first confirms the visit is absent while the screen is resumed. It then pauses the screen
 * through its ActivityController and waits for the visit to appear in the visited user's list.
 */
package com.obvaria.discovery;

import android.content.Intent;
import android.widget.EditText;

import com.obvaria.chat.ChatActivity;
import com.obvaria.chat.Screens;
import com.obvaria.miniprofile.MiniProfileActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;
import com.obvaria.wmatch.fragment.MeetNewFriendsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/**
 * The mini profile pager opened from the legacy grid likes, befriends and messages; the
 * profiles seen there count as visits.
 */
public class MiniProfileTest extends BackendTestBase {

    /**
     * Consumes recorded starts in order until one targets the given class; the others are
     * discarded, and null is returned once none remain.
     */
    private static Intent nextStarted(android.app.Activity activity, Class<?> type) {
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void miniProfileLikesBefriendsAndMessages() throws Exception {
        JSONObject me = registerUser("miniviewer", "secret123", 1);
        JSONObject other = registerUser("miniperson", "secret123", 0);
        signIn(me);
        MeetNewFriendsActivity grid = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        waitFor(() -> MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class) != null
                && Screens.shows(MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class), "miniperson"));
        MeetNewFriendsGridTest.cellOf(MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class), "miniperson")
                .performClick();
        // The grid may record other starts too, so the mini profile intent is picked out by class.
        Intent next = nextStarted(grid, MiniProfileActivity.class);
        MiniProfileActivity mini = Robolectric.buildActivity(MiniProfileActivity.class, next).setup().get();
        waitFor(() -> Screens.shows(mini.getWindow().getDecorView(), "miniperson, "));

        mini.findViewById(R.id.iv_like).performClick();
        // Matches on a substring of the whole response, so any field holding the viewer's name
        // counts.
        waitFor(() -> call("GET", "like/view_likes/" + other.getString("user_id") + "/0", other.getString("session_id"), null)
                .toString().contains("miniviewer"));
        mini.findViewById(R.id.iv_friend).performClick();
        waitFor(() -> call("GET", "friend/requests/0", other.getString("session_id"), null)
                .toString().contains("miniviewer"));
        mini.findViewById(R.id.iv_message).performClick();
        // peek leaves the start queued, so nextStarted can still consume it below.
        waitFor(() -> (Shadows.shadowOf(mini).peekNextStartedActivity()) != null);
        Intent chatIntent = nextStarted(mini, ChatActivity.class);
        // The chat is built from the mini profile's intent, so it opens with the receiver that
        // screen chose.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        settle();
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("Hello from the grid");
        chat.findViewById(R.id.btn_send).performClick();
        // The inbox response must contain the sent text.
        waitFor(() -> call("GET", "msg/page/" + other.getString("user_id") + "/0/0", other.getString("session_id"), null)
                .toString().contains("Hello from the grid"));
    }

    @Test
    public void leavingTheMiniProfileRecordsTheVisit() throws Exception {
        JSONObject me = registerUser("minivisitor", "secret123", 1);
        JSONObject other = registerUser("minivisited", "secret123", 0);
        signIn(me);
        MeetNewFriendsActivity grid = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        waitFor(() -> MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class) != null
                && Screens.shows(MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class), "minivisited"));
        MeetNewFriendsGridTest.cellOf(MeetNewFriendsGridTest.listOf(grid, MeetNewFriendsFragment.class), "minivisited")
                .performClick();
        ActivityController<MiniProfileActivity> controller =
                Robolectric.buildActivity(MiniProfileActivity.class, nextStarted(grid, MiniProfileActivity.class)).setup();
        waitFor(() -> Screens.shows(controller.get().getWindow().getDecorView(), "minivisited, "));
        // While the mini profile is only resumed, the visited user's visitors must not yet include
        // the viewer.
        assertFalse(call("GET", "visitor/view_visitors/" + other.getString("user_id") + "/0", other.getString("session_id"), null)
                .toString().contains("minivisitor"));
        // Pausing the mini profile is the step after which the visit must be recorded.
        controller.pause();
        waitFor(() -> call("GET", "visitor/view_visitors/" + other.getString("user_id") + "/0", other.getString("session_id"), null)
                .toString().contains("minivisitor"));
    }
}

/*
 * Drives the user search screen against the backend. Each test registers users through the server,
 * signs one in and starts SearchFriendActivity with a "query" extra. It then waits until the
 * SearchFriendFragment list shows the expected username and taps that row's message button. The
 * first test checks a substring match ("gem" finds "hiddengem" but not "someoneelse") and that
 * ChatActivity starts with the other user's id; the second sets the other user's message privacy
 * on the server first and expects a dialog with the server's reason instead of a launch.
 */
package com.obvaria.discovery;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.chat.ChatActivity;
import com.obvaria.chat.Screens;
import com.obvaria.searchfriend.SearchFriendActivity;
import com.obvaria.searchfriend.SearchFriendFragment;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Searching users by name (the screen has no caller in the app, so it is started directly),
 * and a conversation the other user's privacy refuses.
 */
public class SearchFriendTest extends BackendTestBase {

    @Test
    public void searchFindsUserByNameAndStartsAConversation() throws Exception {
        JSONObject me = registerUser("seeker", "secret123", 1);
        JSONObject other = registerUser("hiddengem", "secret123", 0);
        // A third user whose name lacks "gem" gives the negative case checked after the wait.
        registerUser("someoneelse", "secret123", 0);
        // Signing in comes before the activity is built, so the search it runs on creation goes
        // out under the seeker's session.
        signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class).putExtra("query", "gem");
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
        // The list is looked up again on each poll because the fragment's view may not exist yet;
        // the null check keeps Screens.shows from getting a null list.
        waitFor(() -> MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class) != null
                && Screens.shows(MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class), "hiddengem"));
        RecyclerView list = MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class);
        assertEquals(false, Screens.shows(list, "someoneelse"));
        MeetNewFriendsGridTest.cellOf(list, "hiddengem").findViewById(R.id.btn_message).performClick();
        // The launch can follow a server round trip, so the test polls peekNextStartedActivity,
        // which leaves the intent in place, and only then takes it with getNextStartedActivity.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat must be addressed by the server-issued user_id of the user found, not by the
        // name shown in the row.
        assertEquals(other.getString("user_id"), next.getStringExtra("receiverId"));
    }

    @Test
    public void userWhoTakesMessagesOnlyFromFriendsRefusesWithTheServersReason() throws Exception {
        JSONObject me = registerUser("stranger", "secret123", 1);
        JSONObject other = registerUser("privateperson", "secret123", 0);
        // The change is sent with the other user's session_id, since the privacy setting belongs
        // to that user and not to the one searching.
        call("POST", "profile/change_privacy", other.getString("session_id"), Map.of("privacy_messages", "1"));
        signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFriendActivity.class).putExtra("query", "private");
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
        waitFor(() -> MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class) != null
                && Screens.shows(MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class), "privateperson"));
        MeetNewFriendsGridTest.cellOf(MeetNewFriendsGridTest.listOf(activity, SearchFriendFragment.class), "privateperson")
                .findViewById(R.id.btn_message).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Only a fragment of the server's wording is matched, so the dialog body passes whatever
        // text surrounds it.
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "accepts messages only from friends and matches"));
        // Null here means the refused click started no activity at all, so no chat was opened.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}

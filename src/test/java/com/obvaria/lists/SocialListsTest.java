/*
 * Checks three social lists against the backend with LikesTest's listOf and listShows. A user
 * blocked through the report endpoint must appear on the blocked users screen, an accepted friend
 * request must put the requester in the Friends tab with their gender, age and country, and a like
 * from another user must appear in notifications. State is set up with direct backend calls, and
 * screens are opened either by building them or through openDrawerItem.
 */
package com.obvaria.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.blockedusers.BlockedUsersActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.FriendsActivity;
import com.obvaria.wmatch.activity.NotificationsActivity;
import com.obvaria.wmatch.fragment.FriendRequestsFragment;
import com.obvaria.wmatch.fragment.FriendsFragment;
import com.obvaria.wmatch.fragment.NotificationsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;


/**
 * Notifications, friend requests and the blocked users list.
 */
public class SocialListsTest extends BackendTestBase {

    @Test
    public void blockedUserIsListed() throws Exception {
        JSONObject me = registerUser("blocker", "secret123", 0);
        JSONObject other = registerUser("blockedguy", "secret123", 1);
        // The blocker's session makes the request and the blocked user's id goes in the path; the
        // form fields are sent as they stand.
        call("POST", "report/block_report/" + other.getString("user_id"), me.getString("session_id"),
                Map.of("block", "1", "reason", "-1"));
        signIn(me);
        BlockedUsersActivity activity = Robolectric.buildActivity(BlockedUsersActivity.class).setup().get();
        waitFor(() -> LikesTest.listShows(activity, BlockedUsersActivity.BlockedUsersFragment.class, "blockedguy"));
    }

    @Test
    public void acceptedFriendRequestMakesFriends() throws Exception {
        JSONObject me = registerUser("requested", "secret123", 0);
        JSONObject other = registerUser("requester", "secret123", 1);
        // The request is sent by the other user, so the pending request is listed on the requested
        // user's side.
        call("GET", "friend/add/" + me.getString("user_id"), other.getString("session_id"), null);
        FriendsActivity activity = (FriendsActivity) openDrawerItem("requested", "secret123", "Friends");
        waitFor(() -> LikesTest.listShows(activity, FriendRequestsFragment.class, "requester"));
        RecyclerView list = LikesTest.listOf(activity, FriendRequestsFragment.class);
        // The last laid-out child is the only request's row; its accept button is inside it.
        View row = list.getChildAt(list.getChildCount() - 1);
        row.findViewById(R.id.iv_accept).performClick();
        // The server must list the friend before the screen is checked.
        waitFor(() -> call("GET", "friend/list/" + me.getString("user_id") + "/0", me.getString("session_id"), null)
                .toString().contains("requester"));
        // The Friends tab, loaded empty when the screen opened, shows the new friend and their info.
        JSONObject friend = call("GET", "friend/list/requested/0", me.getString("session_id"), null)
                .getJSONArray("users").getJSONObject(0);
        // The expected text joins a literal "Female" with the server's own age and country for the
        // first friend, e.g. "Female, 30, DE" if the server returned those values.
        waitFor(() -> LikesTest.listShows(activity, FriendsFragment.class,
                "Female, " + friend.getInt("age") + ", " + friend.getString("country")));
    }

    @Test
    public void likeShowsInNotifications() throws Exception {
        JSONObject me = registerUser("notified", "secret123", 0);
        JSONObject other = registerUser("notifier", "secret123", 1);
        // The like is sent inline because LikesTest's like helper is private.
        call("GET", "like/match_like/" + me.getString("user_id"), other.getString("session_id"), null);
        NotificationsActivity activity = (NotificationsActivity) openDrawerItem("notified", "secret123", "Notifications");
        waitFor(() -> LikesTest.listShows(activity, NotificationsFragment.class, "liked you"));
    }
}

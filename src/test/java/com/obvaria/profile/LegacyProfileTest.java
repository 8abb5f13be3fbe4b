/*
 * Opens ProfileActivity for a second user by passing that user's name as the username extra. It
 * waits until the actions row and the profile's "United States" text are present, clicks the
 * actions row's third child, and polls the second user's friend requests until the first user's
 * name appears.
 */
package com.obvaria.profile;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the tabbed profile (the notification's profile screen): another user's
 * profile is looked up by name, and its add-friend action sends a friend request.
 */
public class LegacyProfileTest extends ProfileTestSupport {

    @Test
    public void addFriendSendsARequest() throws Exception {
        JSONObject me = registerUser("friender1", "secret123", 0);
        JSONObject other = registerUser("friendee1", "secret123", 1);
        signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("username", "friendee1");
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The actions row alone is not enough; the test also waits for the profile text before
        // clicking.
        waitFor(() -> activity.findViewById(R.id.ll_profile_actions) != null
                && findText(activity.getWindow().getDecorView(), "United States") != null);
        ViewGroup actions = activity.findViewById(R.id.ll_profile_actions);
        // Index 2 is the third child of the actions row.
        actions.getChildAt(2).performClick();
        // Requests are read with the recipient's session id, and the sender's name may appear
        // anywhere in the answer's text.
        waitFor(() -> call("GET", "friend/requests", other.getString("session_id"), null).toString().contains("friender1"));
    }
}

package com.obvaria.discovery;

import com.obvaria.chat.Screens;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.SuggestionActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The friend suggestions pager, opened from the drawer.
 */
public class SuggestionTest extends BackendTestBase {

    @Test
    public void seenSuggestionLeavesTheServerList() throws Exception {
        JSONObject me = registerUser("suggestee", "secret123", 1);
        registerUser("suggested", "secret123", 0);
        SuggestionActivity activity = (SuggestionActivity) openDrawerItem("suggestee", "secret123", "Suggestions");
        waitFor(() -> activity.findViewById(R.id.tv_user_info) != null
                && Screens.shows(activity.findViewById(R.id.tv_user_info), "suggested"));
        // The page seen first is taken off the user's suggestions on the server.
        waitFor(() -> call("GET", "friend/get_all_suggestions", me.getString("session_id"), null)
                .getJSONArray("suggestions").length() == 0);
    }
}

/*
 * Checks that a story another user published shows up in the strip on that user's profile. Tapping
 * it must start the user story pager, which then shows the story's description. Both users are
 * registered and the story is published through the support class's backend helpers, and the
 * viewer signs in before the profile opens.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * A user's stories in the strip on their profile open in that user's story pager.
 */
public class ProfileStoriesTest extends StoryCaptureSupport {

    @Test
    public void storyInTheProfileStripOpensTheUsersPager() throws Exception {
        JSONObject me = registerUser("stripviewer", "secret123", 0);
        JSONObject owner = registerUser("stripowner", "secret123", 1);
        publishStory(owner, "Hello from my profile", 0);
        signIn(me);
        ProfileActivity profile = openProfile(owner);
        RecyclerView strip = profile.findViewById(R.id.story_list);
        // Measuring and laying out the strip by hand in a 1000 by 300 box makes the RecyclerView
        // create its row views; without this, getChildAt below may find no row.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        // Row 0 is the strip's spacer; the owner's story follows it.
        strip.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(UserStoryPagerActivity.class.getName(), next.getComponent().getClassName());
        UserStoryPagerActivity pager = Robolectric.buildActivity(UserStoryPagerActivity.class, next).setup().get();
        final View root = pager.getWindow().getDecorView();
        // The description is polled for, because it appears only after the pager's setup has
        // returned.
        waitFor(() -> findText(root, "Hello from my profile") != null);
    }
}

/*
 * Checks that the story list shows another user's story under the owner's username, and that
 * tapping the story's cell starts the story list pager.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;

import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The story grid.
 */
public class StoryListTest extends StoryTestSupport {

    @Test
    public void gridShowsAnotherUsersStoryAndOpensThePager() throws Exception {
        JSONObject me = registerUser("gridviewer", "secret123", 0);
        JSONObject owner = registerUser("gridowner", "secret123", 1);
        publishStory(owner, "At the beach", 0);
        signIn(me);
        StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "gridowner") != null);
        View cell = findText(root, "gridowner");
        // Climbs from the username text to the ancestor whose parent is a RecyclerView, which is
        // the grid cell that takes the click; matching by substring of the class name also accepts
        // RecyclerView subclasses.
        while (!((View) cell.getParent()).getClass().getName().contains("RecyclerView")) {
            cell = (View) cell.getParent();
        }
        // The started activity is read from the activity's shadow straight after the click.
        cell.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryListPagerActivity.class.getName(), next.getComponent().getClassName());
    }
}

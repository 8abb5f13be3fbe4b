/*
 * Two actions a viewer takes from the story list pager. The report icon opens a popup menu whose
 * first entry must block the owner: a toast confirms it, and the owner's story list then comes
 * back without a stories field. Tapping the display name must start a profile activity.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Blocking a story's owner; opening the owner's profile from a story.
 */
public class StoryActionsTest extends StoryTestSupport {

    @Test
    public void blockFromTheStoryMenuBlocksTheOwner() throws Exception {
        JSONObject me = registerUser("blockviewer", "secret123", 0);
        JSONObject owner = registerUser("blockedowner", "secret123", 1);
        publishStory(owner, "Annoying", 0);
        signIn(me);
        StoryListPagerActivity pager = openPager("blockedowner");
        pager.findViewById(R.id.iv_story_report).performClick();
        // Lets the popup show before the application's latest popup window is read.
        settle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // If the popup's content has no view with the platform list id, a depth-first search for
        // any ListView takes its place.
        if (menu == null) {
            menu = findList(popup.getContentView());
        }
        // The first row is built from the adapter and clicked directly rather than found on
        // screen; the test expects this first entry to be the block action.
        menu.getAdapter().getView(0, null, menu).performClick();
        waitFor(() -> "blockedowner is blocked.".equals(ShadowToast.getTextOfLatestToast()));
        // After the block, the viewer's request for the owner's stories returns no stories key at
        // all.
        assertFalse(call("GET", "story/list_user/blockedowner/0", me.getString("session_id"), null).has("stories"));
    }

    @Test
    public void tappingTheOwnerOpensTheirProfile() throws Exception {
        JSONObject me = registerUser("profileviewer", "secret123", 0);
        JSONObject owner = registerUser("profileowner", "secret123", 1);
        publishStory(owner, "Look at me", 0);
        signIn(me);
        StoryListPagerActivity pager = openPager("profileowner");
        pager.findViewById(R.id.tv_story_display_name).performClick();
        Intent next = Shadows.shadowOf(pager).getNextStartedActivity();
        // Only the end of the class name is compared, so the check does not depend on which
        // package the profile activity is in.
        assertTrue(next.getComponent().getClassName().endsWith("ProfileActivity"));
    }

    /**
     * Depth-first and in child order: returns the root itself if it is a ListView, otherwise the
     * first ListView below it, or null.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

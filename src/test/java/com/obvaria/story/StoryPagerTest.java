/*
 * Viewer and owner actions in the full-screen pager that openPager returns. Results are checked
 * against the backend through storyOf, with waitFor, because requests finish after the click.
 * Opening a story counts one view. Two taps on the like count like and then unlike the story, and
 * the label follows. A locked story first sends a viewer without coins to the coin store, then
 * unlocks and plays once free coins are claimed. The owner deletes a story through the confirm
 * dialog.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Watching stories full-screen from the grid and acting on them.
 */
public class StoryPagerTest extends StoryTestSupport {

    @Test
    public void watchingAStoryCountsAView() throws Exception {
        JSONObject me = registerUser("watchviewer", "secret123", 0);
        JSONObject owner = registerUser("watchowner", "secret123", 1);
        publishStory(owner, "Sunset walk", 0);
        signIn(me);
        StoryListPagerActivity pager = openPager("watchowner");
        assertNotNull(findText(pager.getWindow().getDecorView(), "Sunset walk"));
        // The description is already present when openPager returns, and the count must reach
        // exactly 1, so opening the page counts one view.
        waitFor(() -> storyOf(owner, "watchowner").getInt("watch_count") == 1);
    }

    @Test
    public void likeButtonLikesTheStory() throws Exception {
        JSONObject me = registerUser("likeviewer", "secret123", 0);
        JSONObject owner = registerUser("likeowner", "secret123", 1);
        publishStory(owner, "Coffee time", 0);
        signIn(me);
        StoryListPagerActivity pager = openPager("likeowner");
        TextView likes = pager.findViewById(R.id.tv_story_like_count);
        likes.performClick();
        waitFor(() -> storyOf(owner, "likeowner").getInt("like_count") == 1);
        // The label is compared only after the backend count has changed: 1 after the first tap
        // and 0 after the second, so a second tap takes the like back.
        assertEquals("1", likes.getText().toString());
        likes.performClick();
        waitFor(() -> storyOf(owner, "likeowner").getInt("like_count") == 0);
        assertEquals("0", likes.getText().toString());
    }

    @Test
    public void lockedStoryOpensTheCoinStoreAndUnlocksWithCoins() throws Exception {
        JSONObject me = registerUser("lockviewer", "secret123", 0);
        JSONObject owner = registerUser("lockowner", "secret123", 1);
        // Unlike the other tests, the story is published with 10 rather than 0, and it is expected
        // to open locked.
        publishStory(owner, "Secret", 10);
        List<DataSource> played = new ArrayList<>();
        // Replaces the device's media info so each data source handed to a player is recorded; the
        // clip info is still six seconds and ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
        signIn(me);
        StoryListPagerActivity pager = openPager("lockowner");
        pager.findViewById(R.id.rl_story_unlock).performClick();
        // The first tap, made without coins, must start the coin store; each round takes the next
        // started activity until that one appears.
        waitFor(() -> {
            Intent next = Shadows.shadowOf(pager).getNextStartedActivity();
            return next != null && NdInAppBillingCoinActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // With coins the open page drops its lock and plays the unlocked video.
        call("POST", "iap/claim_free_coins", me.getString("session_id"), null);
        pager.findViewById(R.id.rl_story_unlock).performClick();
        // The unlock succeeds once the lock area is no longer shown and a player has been given
        // the story_url that the backend now returns to the viewer.
        waitFor(() -> !pager.findViewById(R.id.rl_story_unlock).isShown() && played.contains(
                DataSource.toDataSource(storyOf(me, "lockowner").getString("story_url"))));
    }

    @Test
    public void ownerDeletesTheirStory() throws Exception {
        JSONObject owner = registerUser("deleteowner", "secret123", 1);
        publishStory(owner, "Old news", 0);
        signIn(owner);
        StoryListPagerActivity pager = openPager("deleteowner");
        pager.findViewById(R.id.iv_story_delete).performClick();
        settle();
        androidx.fragment.app.DialogFragment dialog = null;
        // If several dialog fragments are present, the last one in the manager's list is kept.
        for (androidx.fragment.app.Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                dialog = (androidx.fragment.app.DialogFragment) f;
            }
        }
        assertNotNull(dialog);
        // Clicks the view in the dialog's window whose text is the app's ok string.
        findText(dialog.getDialog().getWindow().getDecorView(), pager.getString(R.string.ok)).performClick();
        // The delete counts as done once the owner's own list holds no stories.
        waitFor(() -> call("GET", "story/list_user/deleteowner/0", owner.getString("session_id"), null)
                .getJSONArray("stories").length() == 0);
    }
}

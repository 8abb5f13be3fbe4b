/*
 * Owner views of a story and one user's list of stories. The fan or watcher likes or watches the
 * story through the backend by its id. The owner then signs in, opens the pager and taps the like
 * or play count; this must start the likes or watchers screen, which must list that user. The
 * third test opens UserStoryActivity through its static start and taps its last row until the user
 * story pager opens and shows the story.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;

import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * The owner sees who liked and watched a story; one user's stories.
 */
public class StoryOwnerTest extends StoryTestSupport {

    @Test
    public void ownerSeesWhoLikedTheStory() throws Exception {
        JSONObject owner = registerUser("likedowner", "secret123", 1);
        JSONObject fan = registerUser("storyfan", "secret123", 0);
        // publishStory returns the story id, which is used here in the like and watch paths.
        String storyId = publishStory(owner, "Liked one", 0);
        // Sent with the fan's session, so the like is recorded under the fan's name, which the
        // likes screen must then list.
        call("GET", "story/like/" + storyId, fan.getString("session_id"), null);
        signIn(owner);
        StoryListPagerActivity pager = openPager("likedowner");
        pager.findViewById(R.id.tv_story_like_count).performClick();
        Intent next = Shadows.shadowOf(pager).getNextStartedActivity();
        assertEquals(UserStoryLikesActivity.class.getName(), next.getComponent().getClassName());
        UserStoryLikesActivity likes = Robolectric.buildActivity(UserStoryLikesActivity.class, next).setup().get();
        final View root = likes.getWindow().getDecorView();
        // The list is polled, because the names appear only after setup has returned.
        waitFor(() -> findText(root, "storyfan") != null);
    }

    @Test
    public void ownerSeesWhoWatchedTheStory() throws Exception {
        JSONObject owner = registerUser("watchedowner", "secret123", 1);
        JSONObject watcher = registerUser("storywatcher", "secret123", 0);
        String storyId = publishStory(owner, "Watched one", 0);
        call("GET", "story/watch/" + storyId, watcher.getString("session_id"), null);
        signIn(owner);
        StoryListPagerActivity pager = openPager("watchedowner");
        pager.findViewById(R.id.tv_story_play_count).performClick();
        Intent next = Shadows.shadowOf(pager).getNextStartedActivity();
        assertEquals(UserStoryWatcherActivity.class.getName(), next.getComponent().getClassName());
        UserStoryWatcherActivity watchers = Robolectric.buildActivity(UserStoryWatcherActivity.class, next).setup().get();
        final View root = watchers.getWindow().getDecorView();
        waitFor(() -> findText(root, "storywatcher") != null);
    }

    @Test
    public void oneUsersStoriesOpenInTheirPager() throws Exception {
        JSONObject me = registerUser("userstoryviewer", "secret123", 0);
        JSONObject owner = registerUser("userstoryowner", "secret123", 1);
        publishStory(owner, "First of mine", 0);
        signIn(me);
        // The start goes through the application context, so the intent is read from the
        // application's shadow, not from an activity's.
        UserStoryActivity.start(org.robolectric.RuntimeEnvironment.getApplication(), "userstoryowner", owner.getString("user_id"));
        Intent intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserStoryActivity activity = Robolectric.buildActivity(UserStoryActivity.class, intent).setup().get();
        final androidx.recyclerview.widget.RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        // The adapter must hold at least one item and a row view must exist, or getChildAt below
        // would return null.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // The row may still be laid out when the list first fills, so the tap is repeated until it opens a screen.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each round taps the last row and takes the next started activity; polling stops as
            // soon as one has been recorded.
            list.getChildAt(list.getChildCount() - 1).performClick();
            started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        Intent next = started[0];
        assertEquals(UserStoryPagerActivity.class.getName(), next.getComponent().getClassName());
        UserStoryPagerActivity pager = Robolectric.buildActivity(UserStoryPagerActivity.class, next).setup().get();
        final View root = pager.getWindow().getDecorView();
        // The pager must show the owner's story description.
        waitFor(() -> findText(root, "First of mine") != null);
    }
}

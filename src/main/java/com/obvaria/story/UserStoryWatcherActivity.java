/*
 * Hosts the list of a story's viewers as a single fragment inside a layout that also carries a
 * static ad board. The story id arrives as an intent extra, and onExtractExtras stores it.
 * onResume then adds UserStoryWatcherFragment for that id unless the container already holds a
 * fragment. One static starter sends an explicit id. getStartIntent instead sends the session
 * username under the story-id key.
 */
package com.obvaria.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class UserStoryWatcherActivity extends ObvaRiaActivity {

    protected static final String PARAM_STORY_ID = "story_id";

    protected String mStoryId;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, UserStoryWatcherActivity.class);
        // The session username is stored under the story-id key, so this route opens the viewers
        // list for whatever that username resolves to.
        intent.putExtra(PARAM_STORY_ID, ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
        return intent;
    }

    public static void startActivity(Activity context) {
        context.startActivity(getStartIntent(context));
    }

    public static void startActivity(Activity context, String storyId) {
        Intent i = new Intent(context, UserStoryWatcherActivity.class);
        i.putExtra(PARAM_STORY_ID, storyId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The activity title is set to "updates", but when an action bar exists its shown title is
        // overridden with "who_viewed".
        setTitle(R.string.updates);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.who_viewed);
        }
    }

    @Override
    public void onExtractExtras(Intent extras) {
        super.onExtractExtras(extras);
        // Null if the extra is absent; onResume passes this value straight to the fragment.
        mStoryId = extras.getStringExtra(PARAM_STORY_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the fragment manager restores the previous fragment, and on later
        // resumes one is already attached, so the check stops a second fragment from being
        // committed.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            UserStoryWatcherFragment userStoryWatcherFragment = UserStoryWatcherFragment.newInstance(mStoryId);
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, userStoryWatcherFragment).commit();
        }
    }

    /**
     * Whatever layout a subclass returns must contain R.id.vg_fragment, because onResume places
     * the fragment there.
     */
    protected int getLayoutId() {
        return R.layout.view_fragment_wrapper_with_static_ad_board;
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_USER_STORY_WATCHES;
    }
}

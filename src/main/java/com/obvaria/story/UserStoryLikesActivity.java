/*
 * Hosts UserStoryLikesFragment for one story inside a layout with a static ad board, reading the
 * story ID from an intent extra. Callers either pass an explicit ID or use getStartIntent, which
 * places the session user name under the same extra.
 */
package com.obvaria.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class UserStoryLikesActivity extends ObvaRiaActivity {
    protected static final String PARAM_STORY_ID = "story_id";

    protected String mStoryId;

    /**
     * Puts the session user name, not a story ID, under PARAM_STORY_ID.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, UserStoryLikesActivity.class);
        intent.putExtra(PARAM_STORY_ID, ObvaRiaApplication.getInstance()
                .getSessionSharedPreferencesManager().getUsername());
        return intent;
    }

    public static void startActivity(Activity context) {
        context.startActivity(getStartIntent(context));
    }

    public static void startActivity(Activity context, String storyId) {
        Intent intent = new Intent(context, UserStoryLikesActivity.class);
        intent.putExtra(PARAM_STORY_ID, storyId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The activity title is set to "updates", and the action bar, when present, then shows
        // "who liked".
        setTitle(R.string.updates);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.who_liked);
        }
    }

    @Override
    public void onExtractExtras(Intent data) {
        super.onExtractExtras(data);
        mStoryId = data.getStringExtra(PARAM_STORY_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        // The fragment is created only when the container is empty, so resuming does not replace
        // an existing or restored one.
        if (fragment == null) {
            fragment = UserStoryLikesFragment.newInstance(mStoryId);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        }
    }

    /**
     * onCreate inflates whatever this returns, so a subclass can override it to supply another
     * wrapper layout.
     */
    protected int getLayoutId() {
        return R.layout.view_fragment_wrapper_with_static_ad_board;
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_USER_STORY_LIKES;
    }
}

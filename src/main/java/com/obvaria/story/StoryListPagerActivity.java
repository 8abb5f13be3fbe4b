/*
 * Hosts the story pager fragment and can be opened in two ways: with a start position from the
 * story list, or with story notification ids. onExtractExtras reads both extras. onResume adds the
 * fragment once and picks its variant: when ids are present the pager starts at 0 with those ids,
 * otherwise it opens at the given position.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class StoryListPagerActivity extends ObvaRiaActivity {

    /**
     * Public so a caller can also read the notification ids from an intent; the other start method
     * fills it.
     */
    public static final String EXTRA_STORY_NOTIF_IDS = "story_notif_ids";

    private static final String EXTRA_POSITION = "position";

    private int mPosition;
    private String[] mStoryNotifIds;


    public static void start(Context context, int position) {
        Intent intent = new Intent(context, StoryListPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    public static void start(Context context, String[] storyNotifIds) {
        Intent intent = new Intent(context, StoryListPagerActivity.class);
        intent.putExtra(EXTRA_STORY_NOTIF_IDS, storyNotifIds);
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);

        // A missing position defaults to 0; a missing id array stays null, which selects position
        // mode in onResume.
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        mStoryNotifIds = intent.getStringArrayExtra(EXTRA_STORY_NOTIF_IDS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper);

        setTitle(getResources().getString(R.string.stories));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is added only while the container is empty, so later resumes and restored
        // state keep the existing pager.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            StoryListPagerFragment fragment = mStoryNotifIds == null ? StoryListPagerFragment.newInstance(mPosition) : StoryListPagerFragment.newInstance(0, mStoryNotifIds);
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_STORIES_PAGER;
    }
}

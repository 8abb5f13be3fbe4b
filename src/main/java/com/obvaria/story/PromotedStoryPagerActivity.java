/*
 * Hosts the promoted-story pager in a wrapper layout, opened at the story position that was
 * tapped. The position arrives as an intent extra, is read in onExtractExtras, and is passed to
 * PromotedStoryPagerFragment when onResume finds the container empty, so a fragment the manager
 * has restored is not replaced. On destroy it has the promoted-story warehouse reload its data.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class PromotedStoryPagerActivity extends ObvaRiaActivity {

    private static final String EXTRA_POSITION = "position";
    private int mPosition;

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, PromotedStoryPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(final Intent intent) {
        super.onExtractExtras(intent);
        // A missing extra defaults to position 0, the first story.
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper);
        setTitle(getResources().getString(R.string.stories));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            PromotedStoryPagerFragment promotedStoryPagerFragment = PromotedStoryPagerFragment.newInstance(mPosition);
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, promotedStoryPagerFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().getInstance().refreshData();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // This address selects the ad board used for this screen.
        return StaticAdBoardAddress.SCREEN_PROMOTED_STORIES_PAGER;
    }
}

/*
 * Hosts the story pager for one user. start packs the user id and starting position as extras,
 * onExtractExtras reads them back, and onCreate sets the wrapper layout and the title. onResume
 * then adds the pager fragment into R.id.vg_fragment only when no fragment is there yet, so the
 * fragment is created once per container.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class UserStoryPagerActivity extends ObvaRiaActivity {

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_POSITION = "position";

    private String mUserId;
    private int mPosition;

    /**
     * Use this method to launch the activity so that the extra keys match those read in
     * onExtractExtras.
     */
    public static void start(final Context context, final String userId, final int position) {
        final Intent intent = new Intent(context, UserStoryPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent extras) {
        super.onExtractExtras(extras);
        // A missing position defaults to 0, which the pager fragment treats as no scroll, because
        // it only scrolls for values above 0.
        mPosition = extras.getIntExtra(EXTRA_POSITION, 0);
        mUserId = extras.getStringExtra(EXTRA_USER_ID);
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

        // Add the pager fragment only if it is not attached yet
        Fragment storyPagerFragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        // onResume runs each time the activity returns to the foreground, and after recreation the
        // fragment manager restores the fragment itself, so adding another would stack duplicates.
        if (storyPagerFragment != null) {
            return;
        }

        UserStoryPagerFragment fragment = UserStoryPagerFragment.newInstance(mUserId, mPosition);
        // The transaction commits asynchronously, so the fragment appears after the current
        // main-thread work completes.
        getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commit();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_USER_STORIES_PAGER;
    }
}

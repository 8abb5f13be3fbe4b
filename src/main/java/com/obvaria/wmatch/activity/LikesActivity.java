/*
 * Shows the likes fragment for the session user in the drawer layout with a static ad board. The
 * layout is set in onCreate, and the fragment is offered in onResume with the user id read at that
 * moment. This runs on every resume, so whether a second fragment is added rests on
 * addFragmentIfEmpty.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.LikesFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;

/**
 * The people who liked the session user's profile, in the drawer layout.
 */
public class LikesActivity extends NavigationDrawerActivity {

    private static final String TAG = "LikesActivity";

    /**
     * Opens this screen from any activity, with no extras.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LikesActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is read from the session preferences on each resume and is not kept in the
        // activity.
        String userId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        addFragmentIfEmpty(LikesFragment.newInstance(userId));
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_LIKES;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PROFILE_LIKES;
    }
}

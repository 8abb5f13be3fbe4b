/*
 * Hosts the matches fragment in the drawer layout with a static ad board. The layout is set in
 * onCreate, and the fragment is offered on each onResume through addFragmentIfEmpty. Unlike the
 * likes screen, it needs no user id and does not override getScreenName.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.MatchesFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

/**
 * The session user's mutual likes (matches), in the drawer layout.
 */
public class MatchesActivity extends NavigationDrawerActivity {

    private static final String TAG = "MatchesActivity";

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MatchesActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, and the fragment takes no arguments.
        addFragmentIfEmpty(MatchesFragment.newInstance());
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MATCHES;
    }
}

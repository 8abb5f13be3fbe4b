package com.obvaria.wmatch.activity;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.adapter.FriendsPagerAdapter;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;

/**
 * The session user's friends and the friend requests waiting for an answer, as drawer-hosted
 * tabs.
 */
public class FriendsActivity extends NavigationDrawerViewPagerActivity {

    private static final String TAG = "FriendsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes into the drawer's container and must be set before prepareTabs.
        setContentView(R.layout.activity_view_pager);

        prepareTabs();
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        return new FriendsPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_FRIENDS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_FRIENDS;
    }
}

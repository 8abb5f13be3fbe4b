package com.obvaria.wmatch.activity;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.adapter.FavoritesPagerAdapter;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;

/**
 * The photos and the people the session user marked as favorites, as drawer-hosted tabs.
 */
public class FavoritesActivity extends NavigationDrawerViewPagerActivity {

    private static final String TAG = "FavoritesActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes into the drawer's container and must be set before prepareTabs.
        setContentView(R.layout.activity_view_pager);

        prepareTabs();
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        return new FavoritesPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_FAVORITES;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_FAVORITES;
    }
}

/*
 * Notifications screen that places its view pager layout into the drawer container, calls
 * prepareTabs with a pager adapter from onCreatePagerAdapter, and reports its own ad board
 * address.
 */
package com.obvaria.wmatch.activity;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;

import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.social.R;
import com.obvaria.wmatch.adapter.NotificationsPagerAdapter;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class NotificationsActivity extends NavigationDrawerViewPagerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        prepareTabs();
        // The badge is reset to zero in onCreate only, not when the screen resumes.
        ObvaRiaNotificationManager.getInstance(this).setNotificationBadgeCount(0);
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_NOTIFICATIONS;
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        return new NotificationsPagerAdapter(this, getSupportFragmentManager());
    }
}

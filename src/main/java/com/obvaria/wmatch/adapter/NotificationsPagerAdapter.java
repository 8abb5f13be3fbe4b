/*
 * Drives a two-tab pager of notifications and a news feed, creating a fresh fragment for each
 * position and titling tabs from string resources. The title array order must follow
 * TAB_NOTIFICATIONS then TAB_NEWS_FEED, because getCount and getPageTitle read it by position.
 */
package com.obvaria.wmatch.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.NewsFeedFragment;
import com.obvaria.wmatch.fragment.NotificationsFragment;

public class NotificationsPagerAdapter extends FragmentStatePagerAdapter {
    public static final int TAB_NOTIFICATIONS = 0;
    public static final int TAB_NEWS_FEED = 1;

    private final String[] mPageTitles;

    public NotificationsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mPageTitles = new String[]{
                context.getString(R.string.notifications),
                context.getString(R.string.news_feed)
        };
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case TAB_NOTIFICATIONS:
                return NotificationsFragment.newInstance();
            case TAB_NEWS_FEED:
                return NewsFeedFragment.newInstance();
            default:
                break;
        }
        // Any other position returns null.
        return null;
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }
}

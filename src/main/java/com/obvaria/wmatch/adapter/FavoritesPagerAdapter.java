/*
 * Drives a two-tab pager of favourite photos and favourite people, creating a new fragment per
 * position on demand and labelling tabs from string resources. Titles are stored at the indexes
 * named by the TAB_ constants, so the array size, the titles and the switch in getItem stay in
 * step.
 */
package com.obvaria.wmatch.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.FavoritePeopleFragment;
import com.obvaria.wmatch.fragment.FavoritePhotosFragment;

public class FavoritesPagerAdapter extends FragmentStatePagerAdapter {
    public static final int TAB_PHOTOS      = 0;
    public static final int TAB_PEOPLE      = 1;

    private final String[] mPageTitles;

    public FavoritesPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // Sized as the last tab index plus one, so a tab constant added after TAB_PEOPLE must
        // become the new bound here.
        mPageTitles = new String[TAB_PEOPLE + 1];
        mPageTitles[TAB_PHOTOS] = context.getString(R.string.photos);
        mPageTitles[TAB_PEOPLE] = context.getString(R.string.people);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case TAB_PHOTOS:
                return FavoritePhotosFragment.newInstance();
            case TAB_PEOPLE:
                return FavoritePeopleFragment.newInstance();
            default:
                break;
        }
        // Any position other than the two tabs yields null.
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

/*
 * Drives a two-tab pager of friends and friend requests, building each tab's fragment on demand
 * and taking tab titles from string resources. The friends tab is created for the username read
 * from the session preferences at the moment the pager asks for that position.
 */
package com.obvaria.wmatch.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.FriendRequestsFragment;
import com.obvaria.wmatch.fragment.FriendsFragment;

import pelmelin.core.app.VLCoreApplication;

public class FriendsPagerAdapter extends FragmentStatePagerAdapter {
    public static final int TAB_FRIENDS      = 0;
    public static final int TAB_FRIEND_REQUESTS      = 1;

    private final String[] mPageTitles;

    public FriendsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // Array order must follow TAB_FRIENDS then TAB_FRIEND_REQUESTS, since getCount and
        // getPageTitle read it by position.
        mPageTitles = new String[]{
                context.getString(R.string.friends),
                context.getString(R.string.friend_requests)
        };
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case TAB_FRIENDS:
                // The username is read each time this tab's fragment is created, so a recreated
                // page picks up the current session user.
                return FriendsFragment.newInstance(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
            case TAB_FRIEND_REQUESTS:
                return FriendRequestsFragment.newInstance();
            default:
                break;
        }
        // Positions outside the two tabs return null.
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

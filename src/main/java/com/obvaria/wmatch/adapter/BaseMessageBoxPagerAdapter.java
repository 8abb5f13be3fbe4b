/*
 * Supplies the three message-box tab titles for a fragment-state pager, resolving them once from
 * string resources in the constructor, while subclasses provide getItem. Page count follows the
 * title array, so positions 0 to 2 line up with the TAB_ constants.
 */
package com.obvaria.wmatch.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvaria.social.R;

public abstract class BaseMessageBoxPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * These indexes must match the order in which the constructor fills mPageTitles, because
     * getPageTitle reads the array by position.
     */
    public static final int TAB_ALL      = 0;
    public static final int TAB_ACTIVE      = 1;
    public static final int TAB_UNREAD      = 2;

    private final String[] mPageTitles;

    public BaseMessageBoxPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mPageTitles = new String[]{
                context.getString(R.string.all),
                context.getString(R.string.active),
                context.getString(R.string.unread)
        };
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

package com.obvaria.wmatch.activity;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvaria.social.R;

/**
 * Drawer screen whose content is a tab strip over a pager. A subclass sets a layout that holds
 * tab_layout and view_pager, then calls prepareTabs; the tab named by the starting intent
 * (EXTRA_TAB_NAME) opens first.
 */
public abstract class NavigationDrawerViewPagerActivity extends NavigationDrawerActivity {

    private static final String TAG = "NavigationDrawerViewPagerActivity";

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    /**
     * Binds the pager to the adapter from onCreatePagerAdapter and the tabs to the pager. An out
     * of range tab index leaves the first tab selected. A recreated pager restores its own page
     * afterwards.
     */
    protected void prepareTabs() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        PagerAdapter adapter = onCreatePagerAdapter();
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        if (mTabIndex > 0 && mTabIndex < adapter.getCount()) {
            mViewPager.setCurrentItem(mTabIndex);
        }
    }

    protected abstract PagerAdapter onCreatePagerAdapter();
}

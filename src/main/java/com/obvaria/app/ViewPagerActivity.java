/*
 * Base activity that inflates a layout holding a tab strip and a pager, fills the pager from an
 * adapter built by a subclass, and links the tabs to the pager.
 */
package com.obvaria.app;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvaria.social.R;

public abstract class ViewPagerActivity extends ObvaRiaActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // The adapter is set before setCurrentItem so that there are pages to select, and the tabs
        // are linked last so they are built from the adapter's pages.
        mViewPager.setAdapter(onCreatePagerAdapter());
        mViewPager.setCurrentItem(mTabIndex);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected ViewPager getViewPager() {
        return mViewPager;
    }

    protected TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * An override must still provide views with the ids tab_layout and view_pager, or onCreate
     * fails on a null view.
     */
    protected int getLayoutId() {
        return R.layout.activity_view_pager;
    }

    protected abstract PagerAdapter onCreatePagerAdapter();
}

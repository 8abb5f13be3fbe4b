/*
 * Hosts the messages screen, a three-tab pager of MessageBoxFragment pages linked to a TabLayout
 * inside the bottom-navigation shell. The starting tab comes from an intent extra, is clamped to
 * the valid range and is applied only on a fresh start. As the pager's listener for the header
 * trigger button, it either buys a configured item instantly or opens the purchase showcase, with
 * "inbox" as the source.
 */
package com.obvaria.jmatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.social.R;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.adapter.BaseMessageBoxPagerAdapter;

import java.util.HashMap;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;

public class MessageBoxActivity extends BaseNavigationActivity implements HeaderPagerBoostTriggerView.OnButtonClickListener {

    private final static String EXTRA_TAB = "tab";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private int mTab;

    public static void start(Context context) {
        // Always opens on the first tab.
        context.startActivity(getStartIntent(context, 0));
    }

    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, MessageBoxActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);

        mTab = intent.getIntExtra(EXTRA_TAB, 0);
        // Only tabs 0 to 2 exist, so out-of-range values fall back to the first tab; for example,
        // 5 or -1 both become 0.
        if (mTab > 2 || mTab < 0) {
            mTab = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MessageBoxActivity.MessageBoxPagerAdapter(this, getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        int c = ContextCompat.getColor(this, R.color.toolbar_title_color_jmatch);
        // The same colour is passed for normal and selected text, so tab labels do not change
        // colour when selected.
        mTabLayout.setTabTextColors(c, c);

        // Setting the page only on a fresh start leaves restoration of the last viewed page to the
        // ViewPager after recreation.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(mTab);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // Any swipe between pages brings back the bottom navigation bar.
                showBottomNavigation();
            }
        });
    }

    @Override
    protected void prepareToolbar() {
        super.prepareToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MESSAGES;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen but switches the bottom navigation to the video chat
        // item.
        navigationView.setSelectedItemId(R.id.navigation_video_chat);
    }

    @Override
    public void onButtonClick() {
        SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        // Session preferences decide the path: if instant purchase is enabled, the configured SKU
        // and item type are bought directly, tagged with source "inbox". Otherwise the showcase
        // activity is opened.
        if (sessionSharedPreferencesManager.isInboxShowcaseInstantPurchaseEnabled()) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("source", "inbox");
            InAppBillingManager.instantPurchase(this, mIabInterceptor,
                    sessionSharedPreferencesManager.getInboxShowcaseSku(),
                    sessionSharedPreferencesManager.getInboxShowcaseItemType(), extraData);
        } else {
            InAppBillingShowcaseActivity.start(this, "inbox");
        }
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_INBOX;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_view_pager_with_bottom_navigation;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.navigation_messages;
    }

    private class MessageBoxPagerAdapter extends BaseMessageBoxPagerAdapter {

        public MessageBoxPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Tab positions map to fragment arguments 0, 2 and 1, so the second and third tabs
            // pass swapped values. Any position beyond 2 yields null.
            switch (position) {
                case 0:
                    return MessageBoxFragment.newInstance(0);
                case 1:
                    return MessageBoxFragment.newInstance(2);
                case 2:
                    return MessageBoxFragment.newInstance(1);
                default:
                    return null;
            }
        }

    }
}

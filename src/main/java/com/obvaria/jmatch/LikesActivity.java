/*
 * Shows a three-tab pager (likes, visitors, matches) inside the bottom-navigation shell, with a
 * count badge on each tab and a header button that starts a purchase flow. onCreate registers this
 * activity as a reference on three warehouses, builds the pager adapter and gives each tab a
 * custom view whose badge is seeded from panel preferences. onResume and onPause attach and detach
 * the activity as a listener, so onDataRefreshed can rewrite the matching tab's badge only while
 * the screen is visible. The warehouses are fetched lazily and cached in fields, and references
 * are released in onDestroy only when mStateSaved is false.
 */
package com.obvaria.jmatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.model.VisitorItem;
import com.obvaria.social.R;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.warehouse.MatchesWarehouse;
import com.obvaria.wmatch.fragment.LikesFragment;
import com.obvaria.wmatch.fragment.MatchesFragment;
import com.obvaria.wmatch.fragment.VisitorsFragment;

import java.util.HashMap;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.warehouse.FavoritesWarehouse;
import pelmelin.core.warehouse.VisitorsWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public class LikesActivity extends BaseNavigationActivity implements HeaderPagerBoostTriggerView.OnButtonClickListener {
    public static final int TAB_LIKES = 0;
    public static final int TAB_VISITORS = 1;
    public static final int TAB_MATCHES = 2;

    private static final String EXTRA_TAB = "tab";

    private TabLayout mTabLayout;
    private LikesPagerAdapter mAdapter;

    private int mTab;

    private FavoritesWarehouse mLikesWarehouse;
    private MatchesWarehouse mMatchesWarehouse;
    private VisitorsWarehouse<VisitorItem> mVisitorWareHouse;

    /**
     * Always opens the likes tab, because it passes 0.
     */
    public static void start(Context context) {
        context.startActivity(getStartIntent(context, 0));
    }

    /**
     * The tab should be one of the TAB_ constants; onExtractExtras resets any other value to
     * likes.
     */
    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, LikesActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);

        // A missing extra gives 0; for example, 5 or -1 fails the range check and becomes
        // TAB_LIKES.
        mTab = intent.getIntExtra(EXTRA_TAB, 0);
        if (mTab > TAB_MATCHES || mTab < TAB_LIKES) {
            mTab = TAB_LIKES;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These calls also fill the cached warehouse fields, so onDataRefreshed can later compare
        // its source against non-null fields.
        getLikesWarehouse().registerReference(this);
        getMatchesWarehouse().registerReference(this);
        getVisitorsWarehouse().registerReference(this);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(mAdapter = new LikesPagerAdapter(getSupportFragmentManager()));

        mTabLayout.setupWithViewPager(pager);
        setupTabs();

        // The requested tab is applied only on first creation, so a page restored after recreation
        // is not overridden.
        if (savedInstanceState == null) {
            pager.setCurrentItem(mTab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so badge refreshes arrive only between resume and
        // pause.
        getLikesWarehouse().unregisterListener(this);
        getMatchesWarehouse().unregisterListener(this);
        getVisitorsWarehouse().unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getLikesWarehouse().registerListener(this, this);
        getMatchesWarehouse().registerListener(this, this);
        getVisitorsWarehouse().registerListener(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When mStateSaved is true the references stay registered; they are dropped only when that
        // flag is false.
        if (!mStateSaved) {
            getLikesWarehouse().unregisterReference(this);
            getMatchesWarehouse().unregisterReference(this);
            getVisitorsWarehouse().unregisterReference(this);
        }
    }

    @Override
    protected void prepareToolbar() {
        super.prepareToolbar();
        // No home/up button on this screen
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Null or empty stored strings hide the badge, because prepareTab checks with
     * TextUtils.isEmpty.
     */
    private void setupTabs() {
        PanelSharedPreferencesManager manager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();
        prepareTab(TAB_LIKES, manager.getString("profile_like_count", null));
        prepareTab(TAB_VISITORS, manager.getString("visit_last_check_count", null));
        prepareTab(TAB_MATCHES, manager.getString("new_matches", null));
    }

    /**
     * Reuses the tab's existing custom view, so later calls from onDataRefreshed only change the
     * count. The title is set only when the view is first inflated, using the adapter's page
     * titles, so mAdapter must already be assigned; onCreate assigns it before calling setupTabs.
     */
    private void prepareTab(int tabPosition, String count) {
        View customView = mTabLayout.getTabAt(tabPosition).getCustomView();
        if (customView == null) {
            customView = LayoutInflater.from(this).inflate(R.layout.view_tab_notification, mTabLayout, false);
            TextView tvTitle = (TextView) customView.findViewById(pelmelin.core.R.id.tv_title);
            tvTitle.setText(mAdapter.getPageTitle(tabPosition));
        }

        TextView tvNotificationCount = (TextView) customView.findViewById(R.id.tv_notification_count);
        if (TextUtils.isEmpty(count)) {
            tvNotificationCount.setVisibility(View.GONE);
        } else {
            tvNotificationCount.setText(count);
            tvNotificationCount.setVisibility(View.VISIBLE);
        }
        // For a reused view this sets the same instance again; for a new one it attaches the
        // inflated layout.
        mTabLayout.getTabAt(tabPosition).setCustomView(customView);
    }

    @Override
    public void onDataRefreshed(Warehouse source) {
        super.onDataRefreshed(source);
        // Matches by identity against the cached fields. The three checks are independent ifs, so
        // each refresh updates only the tab whose warehouse fired.
        if (source == mLikesWarehouse) {
            prepareTab(TAB_LIKES, PanelSharedPreferencesManager.formatNotificationCount(this, mLikesWarehouse.getNewLikeCount()));
        }

        if (source == mMatchesWarehouse) {
            prepareTab(TAB_MATCHES, PanelSharedPreferencesManager.formatNotificationCount(this, mMatchesWarehouse.getNewMatchCount()));
        }

        if (source == mVisitorWareHouse) {
            prepareTab(TAB_VISITORS, PanelSharedPreferencesManager.formatNotificationCount(this, mVisitorWareHouse.getNewVisitorCount()));
        }
    }

    /**
     * Lazily created and cached. Only the likes warehouse is keyed by the current session user id;
     * the matches and visitors factories take no argument.
     */
    private FavoritesWarehouse getLikesWarehouse() {
        if (mLikesWarehouse == null) {
            mLikesWarehouse = ObvaRiaApplication.getInstance().getLikesWarehouseFactory().getInstance(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
        }
        return mLikesWarehouse;
    }

    private MatchesWarehouse getMatchesWarehouse() {
        if (mMatchesWarehouse == null) {
            mMatchesWarehouse = ObvaRiaApplication.getInstance().getMatchesWarehouseFactory().getInstance();
        }
        return mMatchesWarehouse;
    }

    private VisitorsWarehouse<VisitorItem> getVisitorsWarehouse() {
        if (mVisitorWareHouse == null) {
            mVisitorWareHouse = ObvaRiaApplication.getInstance().getVisitorsWarehouseFactory().getInstance();
        }
        return mVisitorWareHouse;
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_FAVORITES;
    }


    private class LikesPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are resolved once, when the adapter is built, and indexed by the TAB_ constants,
         * so their order must match those constants and getItem.
         */
        private final String[] mPageTitles = new String[]{
                getString(R.string.likes),
                getString(R.string.visitors),
                getString(R.string.right_menu_matches)};

        public LikesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_LIKES:
                    return LikesFragment.newInstance(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
                case TAB_VISITORS:
                    return VisitorsFragment.newInstance();
                // Any position other than 0 or 1 yields matches; getCount keeps positions within 0
                // to 2.
                default:
                    return MatchesFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPageTitles[position];
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of titles and TAB_ constants, or getPageTitle would
            // index past mPageTitles.
            return 3;
        }
    }

    public int getSelectedTabPosition() {
        return mTabLayout.getSelectedTabPosition();
    }

    @Override
    public void onButtonClick() {
        SessionSharedPreferencesManager sharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        String source = "likes";
        if (getSelectedTabPosition() != 0) {
            source = "matches";
        }

        boolean isInstantPurchaseEnabled = getSelectedTabPosition() == 0 ? sharedPreferencesManager.isLikesShowcaseInstantPurchaseEnabled() : sharedPreferencesManager.isMatchesShowcaseInstantPurchaseEnabled();
        if (isInstantPurchaseEnabled) {
            String sku = getSelectedTabPosition() == 0 ? sharedPreferencesManager.getLikesShowcaseSku() : sharedPreferencesManager.getMatchesShowcaseSku();
            String itemType = getSelectedTabPosition() == 0 ? sharedPreferencesManager.getLikesShowcaseItemType() : sharedPreferencesManager.getMatchesShowcaseItemType();

            HashMap<String, String> customKeys = new HashMap<String, String>();
            customKeys.put("source", source);

            InAppBillingManager.instantPurchase(this, mIabInterceptor, sku, itemType, customKeys);

        } else {
            InAppBillingShowcaseActivity.start(this, source);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it switches the bottom navigation to the video chat
        // item.
        navigationView.setSelectedItemId(R.id.navigation_video_chat);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PROFILE_LIKES;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_view_pager_with_bottom_navigation;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.navigation_likes;
    }
}

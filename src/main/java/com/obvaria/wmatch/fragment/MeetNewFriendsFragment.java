/*
 * Shows a paginated grid of user profiles under a header that summarizes the current search
 * criteria and hosts a server-configured panel. Users, the grid's ad board and a premium ad board
 * all come from one warehouse instance obtained through the application's factory. The grid
 * adapter reads the ad board, and a second, horizontal adapter reads the premium board. Header
 * panels are driven by a GET to "android/wmatch_faf_header", whose "headerLayout" is stored in
 * MeetNewFriendsLayoutManager; the header is rebound only when that store reports a change. A
 * handler-driven slider for the pager panel starts on its first bind, restarts in onResume and
 * stops in onPause.
 */
package com.obvaria.wmatch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.iab.credit.CreditInfoActivity;
import com.obvaria.miniprofile.MiniProfileActivity;
import com.obvaria.model.BoostPagerItem;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemMeetFriendPremiumBinding;
import com.obvaria.social.databinding.ItemRecyclerGridBinding;
import com.obvaria.util.FixedSpeedViewPager;
import com.obvaria.util.MeetNewFriendsLayoutManager;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.util.ParallaxPageTransformer;
import com.obvaria.view.PremiumPlusIconView;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;
import com.obvaria.wmatch.adapter.BoostPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.view.NetworkRoundedImageView;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.MeetNewFriendsWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

/**
 * Hosts both adapters and reacts to warehouse refresh callbacks from the paginated base class by
 * rebinding the header.
 */
public class MeetNewFriendsFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    /**
     * Filled lazily by getWarehouse(); every adapter and refresh in this fragment reads this one
     * instance.
     */
    private MeetNewFriendsWarehouse<UserCoreInfo> mWarehouse;
    private MeetNewFriendsItemAdapter mMeetNewFriendsItemAdapter;
    private MeetNewFriendsPremiumItemAdapter mMeetNewFriendsPremiumItemAdapter;

    /**
     * Copied from the warehouse in onCreate and after each data refresh; the header text is built
     * from it and it is handed to the search criteria screen.
     */
    private SearchCriteria mSearchCriteria;
    /**
     * Non-null only while attached to a host activity that implements SearchCriteriaListener.
     */
    private SearchCriteriaListener mSearchCriteriaListener;

    /**
     * Any local broadcast matching the REFRESH_HEADER filter re-fetches the header panel;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    };

    public static MeetNewFriendsFragment newInstance() {
        MeetNewFriendsFragment fragment = new MeetNewFriendsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy; getPremiumAdapter() caches its adapter, so
        // both calls pass the same instance.
        getWarehouse().registerPremiumAdapter(getPremiumAdapter());
        mSearchCriteria = getWarehouse().getSearchCriteria();
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver((mBroadcastReceiver),
                new IntentFilter("com.obvaria.social.REFRESH_HEADER")
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler exists only after a pager panel has been bound once, so grids without that
        // panel skip this step.
        if (mMeetNewFriendsItemAdapter != null && mMeetNewFriendsItemAdapter.mBoostPagerHandler != null) {
            // Removing first keeps a single pending tick; posting twice would advance the pager
            // two pages per delay.
            mMeetNewFriendsItemAdapter.mBoostPagerHandler.removeCallbacks(mMeetNewFriendsItemAdapter.mBoostPagerRunnable);
            mMeetNewFriendsItemAdapter.mBoostPagerHandler.postDelayed(mMeetNewFriendsItemAdapter.mBoostPagerRunnable,
                    MeetNewFriendsItemAdapter.SLIDER_DELAY);
        }
        refreshHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slider while the fragment is not visible; onResume posts it again.
        if (mMeetNewFriendsItemAdapter != null && mMeetNewFriendsItemAdapter.mBoostPagerHandler != null) {
            mMeetNewFriendsItemAdapter.mBoostPagerHandler.removeCallbacks(mMeetNewFriendsItemAdapter.mBoostPagerRunnable);
        }
    }

    protected void refreshHeader() {
        // The response's "headerLayout" is passed to the layout manager, and the header row is
        // rebound only when setPanelLayout returns true.
        sendVolleyRequestToServer(Request.Method.GET, "android/wmatch_faf_header", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean parsingSuccessful) {
                if (MeetNewFriendsLayoutManager.setPanelLayout(response.optJSONObject("headerLayout"))) {
                    getAdapter().notifyHeaderChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Done before super.onDestroy(), while the warehouse and adapter are still reachable
        // through the lazy getters.
        getWarehouse().unregisterPremiumAdapter(getPremiumAdapter());
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException here, which
            // leaves the listener null and turns off criteria callbacks.
            mSearchCriteriaListener = (SearchCriteriaListener) activity;
        } catch (ClassCastException e) {
            // Host activity does not listen for search criteria
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity that is no longer attached.
        mSearchCriteriaListener = null;
    }

    @Override
    protected void performRefresh() {
        // Besides the base refresh, the header panel is fetched again so that it stays in step
        // with the grid.
        super.performRefresh();
        refreshHeader();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // Criteria can change with every refresh, so the summary text is reloaded before the
        // header is rebound below.
        mSearchCriteria = getWarehouse().getSearchCriteria();
        // The listener is told only about a response that did not come from the cache.
        if (!getWarehouse().isCacheResponse() && mSearchCriteriaListener != null) {
            mSearchCriteriaListener.onSearchCriteriaLoaded(mSearchCriteria);

        }
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void onMoreDataLoaded(Warehouse warehouse) {
        super.onMoreDataLoaded(warehouse);
        // Loading a page also rebinds the header, so it reflects the warehouse's current state.
        getAdapter().notifyHeaderChanged();
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from resources, so it can vary by device configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected MeetNewFriendsItemAdapter getAdapter() {
        if (mMeetNewFriendsItemAdapter == null) {
            // Created once and reused; the slider handler, runnable and pager fields live on this
            // instance.
            mMeetNewFriendsItemAdapter = new MeetNewFriendsItemAdapter(getWarehouse().getAdBoard());
        }
        return mMeetNewFriendsItemAdapter;
    }

    protected MeetNewFriendsPremiumItemAdapter getPremiumAdapter() {
        if (mMeetNewFriendsPremiumItemAdapter == null) {
            mMeetNewFriendsPremiumItemAdapter = new MeetNewFriendsPremiumItemAdapter(getWarehouse().getPremiumAdBoard());
        }
        return mMeetNewFriendsPremiumItemAdapter;
    }

    @Override
    public MeetNewFriendsWarehouse<UserCoreInfo> getWarehouse() {
        if (mWarehouse == null) {
            // Asks the application-wide factory for the warehouse the first time, then caches it.
            mWarehouse = ObvaRiaApplication.getInstance().getMeetNewFriendsWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    //region Empty View Support
    @Override
    protected int getEmptyIconId() {
        // The empty-state hooks supply 0 for every resource id and do nothing on a button click.
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
    }
    //endregion

    public class MeetNewFriendsPremiumItemAdapter extends VLRecyclerViewAdapter<UserCoreInfo> {

        /**
         * Adapter for the horizontal premium users strip shown in the "plain" header panel, backed
         * by the warehouse's premium ad board.
         */
        public MeetNewFriendsPremiumItemAdapter(ListAdBoard<UserCoreInfo> items) {
            super(items);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemMeetFriendPremiumBinding binding;
            try {
                // When the fragment is detached, getActivity() is null and LayoutInflater.from
                // throws NullPointerException; the catch inflates with the application context
                // instead.
                binding = ItemMeetFriendPremiumBinding.inflate(LayoutInflater.from(getActivity()),
                        parent, false);
            } catch (NullPointerException e) {
                binding = ItemMeetFriendPremiumBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()),
                        parent, false);
            }
            return new MeetNewFriendsPremiumItemViewHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MeetNewFriendsPremiumItemViewHolder premiumItemHolder = (MeetNewFriendsPremiumItemViewHolder) holder;
            UserCoreInfo user = getItem(position);
            premiumItemHolder.getBinding().setUser(user);
            premiumItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The strategy maps the adapter position to a raw position in the premium
                    // board; true is passed here, while the grid passes false.
                    MiniProfileActivity.startActivity(getActivity(), getWarehouse().getPremiumAdBoard()
                            .getStrategy().getRawPosition(position), true);
                }
            });
            // Binds right away, so a recycled row does not briefly show the previous user.
            premiumItemHolder.getBinding().executePendingBindings();
        }

        public class MeetNewFriendsPremiumItemViewHolder extends RecyclerView.ViewHolder {
            ItemMeetFriendPremiumBinding binding;

            public MeetNewFriendsPremiumItemViewHolder(ItemMeetFriendPremiumBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public ItemMeetFriendPremiumBinding getBinding() {
                return binding;
            }
        }
    }

    /**
     * Grid adapter with a header row. The header combines the criteria summary with one
     * server-chosen panel, and the fields below hold the state of the auto-sliding pager panel.
     */
    public class MeetNewFriendsItemAdapter extends VLRecyclerViewPaginatedAdapter<UserCoreInfo> {

        /**
         * The three values are compared against MeetNewFriendsLayoutManager.getPanelLayoutType()
         * when the header is bound.
         */
        private static final String PANEL_TYPE_JSON = "json";
        private static final String PANEL_TYPE_PAGER_TRIGGER = "pager_boost_trigger";
        private static final String PANEL_TYPE_PLAIN = "plain";
        /**
         * Delay between slider ticks; the fragment's onResume also uses it when it reposts the
         * runnable.
         */
        private static final int SLIDER_DELAY = 3000; // ms

        /**
         * Parallel to the pager's items: index i holds the icon for page i, which showNextIcon
         * looks up by the current page.
         */
        private ArrayList<NetworkRoundedImageView> mBoostTriggerIconList;
        private ViewSwitcher mIconContainer;
        private CircularNetworkImageView mBoostTriggerProfilePhoto;
        private FixedSpeedViewPager mBoostTriggerPager;
        /**
         * Direction of the ping-pong slide; flipped only when the pager reaches the first or last
         * page.
         */
        private boolean mBoostPagerMoveForward;
        private Handler mBoostPagerHandler;
        private Runnable mBoostPagerRunnable;
        /**
         * Set by the pager's touch listener and cleared by the next tick, which then skips one
         * automatic move.
         */
        private boolean mBoostViewPagerTouched;

        public MeetNewFriendsItemAdapter(ListAdBoard<UserCoreInfo> items) {
            super(MeetNewFriendsFragment.this.getActivity(), items);
            // Turns on the header row that onCreateHeaderViewHolder and onBindHeaderViewHolder
            // fill.
            setHasHeader(true);
        }

        public class MeetNewFriendsItemViewHolder extends RecyclerView.ViewHolder {
            ItemRecyclerGridBinding binding;

            public MeetNewFriendsItemViewHolder(ItemRecyclerGridBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            ItemRecyclerGridBinding getBinding() {
                return binding;
            }

        }

        public class MeetNewFriendsHeaderViewHolder extends RecyclerView.ViewHolder {

            TextView mBtnChange;

            public MeetNewFriendsHeaderViewHolder(View v) {
                super(v);
                mBtnChange = (TextView) v.findViewById(R.id.btn_change);
                // The label of this button is the criteria summary, and tapping it opens the
                // search criteria screen.
                mBtnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the current criteria and request code 2000, so the result returns
                        // to the host activity.
                        SearchCriteriaActivity.startActivityForResult(getActivity(), 2000,
                                mSearchCriteria);
                    }
                });
            }
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Inflation goes through ContextUtils with a fallback, as the item views do with their
            // own NullPointerException catch.
            View headerContent = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.header_meet_friends_grid,
                    parent, false);
            return new MeetNewFriendsHeaderViewHolder(headerContent);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemRecyclerGridBinding binding;
            try {
                binding = ItemRecyclerGridBinding.inflate(LayoutInflater.from(getActivity()),
                        parent, false);
            } catch (NullPointerException e) {
                binding = ItemRecyclerGridBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()),
                        parent, false);
            }
            return new MeetNewFriendsItemViewHolder(binding);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Builds a comma-separated summary in a fixed order: gender, near my age, profile
            // photo, then nearby or location. For example, gender 1, near-my-age true, photo
            // false, nearby false, country "X", city "Y" gives "Women, <near my age>, <LivesIn> X,
            // Y". Gender values other than 0 and 1 add nothing.
            MeetNewFriendsHeaderViewHolder headerViewHolder = (MeetNewFriendsHeaderViewHolder) holder;
            StringBuilder sb = new StringBuilder();
            boolean isFirstItem = true;

            //First: Gender
            if (mSearchCriteria.getGender() == 1) {
                sb.append(getString(R.string.Women));
                isFirstItem = false;
            } else if (mSearchCriteria.getGender() == 0) {
                sb.append(getString(R.string.Men));
                isFirstItem = false;
            }
            //Then: near my age
            if (mSearchCriteria.isNearMyAge()) {
                // isFirstItem prevents a separator before the first part that is actually shown.
                if (!isFirstItem) {
                    sb.append(", ");
                } else {
                    isFirstItem = false;
                }
                sb.append(getString(R.string.search_fragment_near_my_age));
            }
            //Then: has profile photo
            if (mSearchCriteria.hasProfilePhoto()) {
                if (!isFirstItem) {
                    sb.append(", ");
                } else {
                    isFirstItem = false;
                }
                sb.append(getString(R.string.search_fragment_with_profile_photo));
            }
            //Finally: is nearby
            if (mSearchCriteria.isNearby()) {
                if (!isFirstItem) {
                    sb.append(", ");
                }
                // Nearby and country are alternatives: the location is shown only when nearby is
                // off and a country is set.
                sb.append(getString(R.string.search_fragment_nearby));
            } else if (!TextUtils.isEmpty(mSearchCriteria.getCountry())) {
                if (!isFirstItem) {
                    sb.append(", ");
                }
                sb.append(getString(R.string.LivesIn));
                sb.append(" ");
                sb.append(mSearchCriteria.getCountry());
                // The city is appended only after a non-empty country, never by itself.
                if (!TextUtils.isEmpty(mSearchCriteria.getCity())) {
                    sb.append(", ");
                    sb.append(mSearchCriteria.getCity());
                }
            }

            headerViewHolder.mBtnChange.setText(sb.toString());
            headerViewHolder.mBtnChange.setVisibility(View.VISIBLE);

            // Server-configured panel inside the header
            ViewGroup headerContainer = (ViewGroup) holder.itemView.findViewById(R.id.vg_header);
            // Switching on a String throws NullPointerException for null, so this type must be
            // non-null whenever the container is found.
            String type = MeetNewFriendsLayoutManager.getPanelLayoutType();
            if (headerContainer != null) {
                // Each rebind clears the container, so panels do not stack on top of each other
                // when the header is notified again.
                headerContainer.removeAllViews();
                switch (type) {
                    case PANEL_TYPE_JSON:
                        prepareJsonLayout(headerContainer);
                        break;
                    case PANEL_TYPE_PAGER_TRIGGER:
                        preparePagerBoostTrigger(headerContainer);
                        break;
                    case PANEL_TYPE_PLAIN:
                        // The premium strip appears only while the showcase-users switch is off.
                        if (!ServerConfiguredSwitch.isShowcaseusersEnabled()) {
                            preparePremiumUsers(headerContainer);
                        }
                        break;
                    // Any unknown type leaves the panel area empty.
                    default: // Keep empty!
                        break;
                }
            }
        }

        private void preparePremiumUsers(ViewGroup headerContainer) {
            // Outside the Google Play market the strip is never inflated, and the header panel
            // stays empty.
            if (PublishedMarketOptions.getPublishedMarket() != PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
                return;
            }
            View premiumUsersView = LayoutInflater.from(getContext()).inflate(R.layout.view_premium_user_list, headerContainer, false);
            PanelSharedPreferencesManager mPanelSharedPreferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();
            RecyclerView mPremiumUsers = (RecyclerView) premiumUsersView.findViewById(R.id.rv_premium_users);
            PremiumPlusIconView mPremiumPlusIcon = (PremiumPlusIconView) premiumUsersView.findViewById(R.id.btn_premium_plus);
            RelativeLayout mPremiumUsersContainer = (RelativeLayout) premiumUsersView.findViewById(R.id.rl_premium_users_holder);
            NetworkImageView mProfilePhoto = (NetworkImageView) premiumUsersView.findViewById(R.id.iv_profile_photo);
            mPremiumUsers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // This is the same premium adapter that was registered with the warehouse in onCreate,
            // so the strip shows the warehouse's premium board.
            mPremiumUsers.setAdapter(getPremiumAdapter());
            // The avatar drawable is the default image that NetworkImageView shows when no image
            // is loaded.
            mProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            if (PublishedMarketOptions.getPublishedMarket() != PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
                mPremiumUsersContainer.setVisibility(View.GONE);
            }
            mPremiumPlusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditInfoActivity.startActivity(getActivity());
                }
            });
            // The photo URL is read from the panel shared preferences under the "user_photo_95"
            // key.
            mProfilePhoto.setImageUrl(mPanelSharedPreferencesManager.getString("user_photo_95", ""), ObvaRiaApplication.getInstance().getImageLoader());
            headerContainer.addView(premiumUsersView);
        }

        private void prepareJsonLayout(final ViewGroup headerViewGroup) {
            try {
                // The "json" field holds the layout as a string, so it is parsed on its own;
                // "data" is already a JSON object. A malformed layout throws JSONException, which
                // is printed, and the container stays empty.
                final JSONObject panelJsonLayout = new JSONObject(MeetNewFriendsLayoutManager.getPanelLayout().optString("json"));
                final JSONObject panelData = MeetNewFriendsLayoutManager.getPanelLayout().optJSONObject("data");
                mJSONInflaterHost.inflateJSONView(panelJsonLayout, panelData, headerViewGroup, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void preparePagerBoostTrigger(ViewGroup headerViewGroup) {
            // With attachToRoot true, inflate returns headerViewGroup itself, so the lookups below
            // search the whole header container.
            View pagerBooskLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_boost_trigger, headerViewGroup, true);
            mBoostTriggerPager = (FixedSpeedViewPager) pagerBooskLayout.findViewById(R.id.vp_boost);
            mBoostTriggerProfilePhoto = (CircularNetworkImageView) pagerBooskLayout.findViewById(R.id.nriv_profile_picture);
            mIconContainer = (ViewSwitcher) pagerBooskLayout.findViewById(R.id.vs_icon_container);

            // Get panel layout
            final JSONObject panelJsonLayout = MeetNewFriendsLayoutManager.getPanelLayout();
            // The panel layout supplies the profile photo URL and the pager items in the same
            // response.
            mBoostTriggerProfilePhoto.setImageUrl(panelJsonLayout.optString("user_photo"), VLCoreApplication.getInstance().getImageLoader());
            ArrayList<BoostPagerItem> boostPagerItems = new ArrayList<>();
            JSONArray pagerItems = panelJsonLayout.optJSONArray("pager_items");
            mBoostTriggerIconList = new ArrayList<>();
            // Without "pager_items" the pager gets no adapter and the icon list stays empty; the
            // runnable then keeps rescheduling itself without moving anything.
            if (pagerItems != null) {
                for (int i = 0; i < pagerItems.length(); i++) {
                    JSONObject pagerJsonItem = pagerItems.optJSONObject(i);
                    BoostPagerItem boostPagerItem = new BoostPagerItem(pagerJsonItem);
                    boostPagerItems.add(boostPagerItem);
                    NetworkRoundedImageView boostTriggerIcon = new NetworkRoundedImageView(getActivity());

                    // Set rounded corner
                    boostTriggerIcon.setRadius(getResources().getDimension(R.dimen.boost_pager_view_switcher_size) / 2);
                    boostTriggerIcon.setMaxWidth((int) getResources().getDimension(R.dimen.boost_pager_view_switcher_size));
                    boostTriggerIcon.setMinimumWidth((int) getResources().getDimension(R.dimen.boost_pager_view_switcher_size));
                    boostTriggerIcon.setImageUrl(boostPagerItem.getIconUrl(), VLCoreApplication.getInstance().getImageLoader());
                    mBoostTriggerIconList.add(boostTriggerIcon);
                    // Only the first page's icon goes into the switcher now; the others are
                    // attached by showNextIcon as pages are selected.
                    if (i == 0) {
                        mIconContainer.addView(boostTriggerIcon);
                    }
                }
                // The pager here was just inflated, so it has no adapter yet, and the helper's
                // null check lets this call set one.
                setBoostViewPagerAdapter(mBoostTriggerPager, boostPagerItems);
            }
            mBoostTriggerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every page change, whether manual or automatic, moves the switcher to the
                    // icon of the newly selected page.
                    showNextIcon(mBoostTriggerPager);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mBoostTriggerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch to the pager's own swipe handling; the flag
                    // only delays the next automatic move.
                    mBoostViewPagerTouched = true;
                    return false;
                }
            });
            startBoostPagerAnimation();
        }

        private void startBoostPagerAnimation() {
            // The handler and runnable are created once per adapter. Later binds reuse them, and
            // because the runnable reads the mBoostTriggerPager field, it drives the pager built
            // most recently.
            if (mBoostPagerHandler == null) {
                mBoostPagerHandler = new Handler();
                mBoostPagerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A touch since the last tick costs one skipped advance, and the slider
                        // resumes after a further delay.
                        if (mBoostViewPagerTouched) {
                            mBoostViewPagerTouched = false;
                            mBoostPagerHandler.postDelayed(mBoostPagerRunnable, SLIDER_DELAY);
                        } else if (mBoostTriggerPager.getAdapter() == null) {
                            mBoostPagerHandler.postDelayed(mBoostPagerRunnable, SLIDER_DELAY);
                        } else {
                            // Ping-pong over the pages: with 3 pages the item goes 0→1→2, flips at
                            // 2 to go 2→1→0, then flips forward again at 0.
                            if (mBoostTriggerPager.getCurrentItem() == mBoostTriggerPager.getAdapter().getCount() - 1) {
                                mBoostPagerMoveForward = false;
                            } else if (mBoostTriggerPager.getCurrentItem() == 0) {
                                mBoostPagerMoveForward = true;
                            }
                            if (mBoostPagerMoveForward) {
                                mBoostTriggerPager.setCurrentItem(mBoostTriggerPager.getCurrentItem() + 1, true);
                            } else {
                                mBoostTriggerPager.setCurrentItem(mBoostTriggerPager.getCurrentItem() - 1, true);
                            }
                            mBoostPagerHandler.postDelayed(mBoostPagerRunnable, SLIDER_DELAY);
                        }
                    }
                };
                mBoostPagerHandler.postDelayed(mBoostPagerRunnable, SLIDER_DELAY);
            }
            // The transformer is rebuilt and applied on every bind, so a newly inflated pager gets
            // it even when the handler already exists.
            ParallaxPageTransformer pt = new ParallaxPageTransformer()
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.tv_item_boost_pager_1, 1.2f, -2.0f))
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.tv_item_boost_pager_2, 1.6f, -1.6f))
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.button_boost, 2.0f, -1.2f));
            mBoostTriggerPager.setPageTransformer(true, pt);
        }

        private void showNextIcon(ViewPager boostTriggerPager) {
            // A ViewSwitcher shows one of its two children; the child that is not displayed is
            // removed, so the current page's icon can be added as the next view.
            NetworkRoundedImageView removeView = (NetworkRoundedImageView) mIconContainer.getNextView();
            if (removeView != null) {
                mIconContainer.removeView(removeView);
            }
            // Relies on the icon list being index-aligned with the pager's pages.
            NetworkRoundedImageView nextView = mBoostTriggerIconList.get(boostTriggerPager.getCurrentItem());
            ViewGroup nextParent = (ViewGroup) nextView.getParent();
            // A view can have only one parent, so an icon that is still attached is not added
            // again, and showNext flips to whichever child is next.
            if (nextParent == null) {
                mIconContainer.addView(nextView);
            }
            mIconContainer.showNext();
        }

        private void setBoostViewPagerAdapter(ViewPager viewPager, ArrayList<BoostPagerItem> boostPagerItems) {
            // An adapter that is already set is kept, and the new items are ignored.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(new BoostPagerAdapter(getActivity(), boostPagerItems));
            }
        }

        @Override
        protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MeetNewFriendsItemViewHolder meetFriendsHolder = (MeetNewFriendsItemViewHolder) holder;
            UserCoreInfo user = getItem(position);
            meetFriendsHolder.getBinding().setUser(user);
            meetFriendsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grid's ad board strategy turns the adapter position into a raw position,
                    // and false is passed here, while the premium strip passes true.
                    MiniProfileActivity.startActivity(getActivity(), getWarehouse().getAdBoard()
                            .getStrategy().getRawPosition(position), false);
                }
            });
            // Binds right away, so a recycled grid cell shows the new user in the same frame.
            meetFriendsHolder.getBinding().executePendingBindings();
        }

    }


    /**
     * Implemented by host activities that want the warehouse's search criteria after each refresh
     * that is not a cached response.
     */
    public interface SearchCriteriaListener {
        void onSearchCriteriaLoaded(SearchCriteria searchCriteria);
    }

}

/*
 * Shows a paginated grid of user profiles from a shared warehouse, topped by an optional header
 * that summarises the current search criteria and hosts a server-chosen layout. The adapter and
 * warehouse are created lazily and reused, and the header's content comes from
 * HeaderLayoutManager. refreshHeader asks the server for that layout on resume, on manual refresh
 * and when a local broadcast arrives. The header is rebound only when the stored layout actually
 * changes or the data refreshes. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired across the fragment's whole lifetime.
 */
package com.obvaria.jmatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemRecyclerGridBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.HeaderLayoutManager;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.MeetNewFriendsWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public class MeetNewFriendsFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    /**
     * Fetched lazily from the application's warehouse factory by getWarehouse; the adapter's ad
     * board and the header's search criteria are both read from it.
     */
    private MeetNewFriendsWarehouse<UserCoreInfo> mWarehouse;
    private MeetNewFriendsItemAdapter mMeetNewFriendsItemAdapter;
    private HeaderPagerBoostTriggerView mPagerBoostTriggerView;
    /**
     * Any broadcast matching the filter set up in onCreate re-requests the header layout from the
     * server.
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
    public void onDataRefreshed(Warehouse warehouse) {
        // Rebinds the header after new data arrives so the criteria summary reflects whatever
        // search the refresh used.
        super.onDataRefreshed(warehouse);
        getAdapter().notifyHeaderChanged();
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected MeetNewFriendsItemAdapter getAdapter() {
        if (mMeetNewFriendsItemAdapter == null) {
            // The adapter is built once and takes its ad board from the warehouse, so getWarehouse
            // must be reachable by the time the list first asks for an adapter.
            mMeetNewFriendsItemAdapter = new MeetNewFriendsItemAdapter(getWarehouse().getAdBoard());
        }
        return mMeetNewFriendsItemAdapter;
    }

    @Override
    public void onDestroyView() {
        if (mPagerBoostTriggerView != null) {
            // Releases the boost trigger view created in onBindHeaderViewHolder before the view
            // hierarchy goes away.
            mPagerBoostTriggerView.destroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, matching its lifetime to the fragment
        // instance rather than to its view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public MeetNewFriendsWarehouse<UserCoreInfo> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getMeetNewFriendsWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    protected int getEmptyIconId() {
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

    @Override
    protected void performRefresh() {
        super.performRefresh();

        refreshHeader();
    }

    private void prepareJsonLayout(final ViewGroup parent) {
        JSONObject json = null;
        JSONObject data = null;

        try {
            // The layout's "json" field holds a string that is parsed here, while "data" is
            // already a JSON object. Both are handed to the inherited inflater host, which
            // attaches the result to parent.
            json = new JSONObject(HeaderLayoutManager.forFindAFriend().getLayout().optString("json"));
            data = HeaderLayoutManager.forFindAFriend().getLayout().optJSONObject("data");
            mJSONInflaterHost.inflateJSONView(json, data, parent, true);

        } catch (JSONException e) {
            // On a parse failure only the stack trace is printed, and the header container stays
            // empty because onBindHeaderViewHolder has already cleared it.
            e.printStackTrace();
        }
    }

    protected void refreshHeader() {
        sendVolleyRequestToServer(0, "android/wmatch_faf_header", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isSuccess, boolean isFresh) {
                // setLayout reports whether the stored layout differs from the new one, so an
                // unchanged response does not cause a needless header rebind.
                boolean headerIsChanged = HeaderLayoutManager.forFindAFriend().setLayout(response.optJSONObject("headerLayout"));
                if (headerIsChanged) {
                    getAdapter().notifyHeaderChanged();
                }
            }
        });
    }

    public class MeetNewFriendsItemAdapter extends VLRecyclerViewPaginatedAdapter<UserCoreInfo> {

        public MeetNewFriendsItemAdapter(ListAdBoard<UserCoreInfo> mainAdBoard) {
            super(getActivity(), mainAdBoard);
            // Whether a header row exists is fixed when the adapter is built, from a
            // server-configured switch, and does not follow later switch changes.
            setHasHeader(ServerConfiguredSwitch.isShowcaseFafEnabled());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.faf_header, parent, false);

            return new MeetNewFriendsHeaderItemViewHolder(view);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Builds a comma-separated criteria summary for the change-filter button. For example,
            // gender 1 with near-my-age set, no photo filter, not nearby and country X with city Y
            // gives Women, near-my-age text, then LivesIn X, Y. Gender values other than 1 and 0
            // add nothing, and if no criterion applies the button shows empty text.
            StringBuilder sc = new StringBuilder();
            boolean something = false;
            switch (getWarehouse().getSearchCriteria().getGender()) {
                case 1:
                    something = true;
                    sc.append(getString(R.string.Women));
                    break;
                case 0:
                    something = true;
                    sc.append(getString(R.string.Men));
                    break;
            }
            if (getWarehouse().getSearchCriteria().isNearMyAge()) {
                if (something) {
                    sc.append(", ");
                }
                something = true;
                sc.append(getString(R.string.search_fragment_near_my_age));
            }

            if (getWarehouse().getSearchCriteria().hasProfilePhoto()) {
                if (something) {
                    sc.append(", ");
                }
                something = true;
                sc.append(getString(R.string.search_fragment_with_profile_photo));
            }

            // Nearby and country are mutually exclusive here, so a set country is ignored when
            // nearby is on. The city is appended only together with a non-empty country. The flag
            // is not updated after this point because nothing follows.
            if (getWarehouse().getSearchCriteria().isNearby()) {
                if (something) {
                    sc.append(", ");
                }
                sc.append(getString(R.string.search_fragment_nearby));
            } else if (!TextUtils.isEmpty(getWarehouse().getSearchCriteria().getCountry())) {
                if (something) {
                    sc.append(", ");
                }
                sc.append(getString(R.string.LivesIn)).append(" ").append(getWarehouse().getSearchCriteria().getCountry());

                if (!TextUtils.isEmpty(getWarehouse().getSearchCriteria().getCity())) {
                    sc.append(", ").append(getWarehouse().getSearchCriteria().getCity());
                }
            }

            MeetNewFriendsHeaderItemViewHolder itemViewHolder = (MeetNewFriendsHeaderItemViewHolder) holder;
            itemViewHolder.mBtnChange.setText(sc.toString());
            itemViewHolder.mBtnChange.setVisibility(View.VISIBLE);

            String layoutType = HeaderLayoutManager.forFindAFriend().getLayoutType();
            ViewGroup parent = holder.itemView.findViewById(R.id.vg_header);
            if (parent != null) {
                // Clearing the container on every bind stops a recycled header from stacking a
                // second copy of the layout.
                parent.removeAllViews();

                JSONObject layout = HeaderLayoutManager.forFindAFriend().getLayout();
                switch (layoutType) {
                    case "json":
                        prepareJsonLayout(parent);
                        break;
                    case "pager_boost_trigger":
                        // Destroys the previous trigger view before a new one replaces it, so only
                        // one live instance is kept.
                        if (mPagerBoostTriggerView != null) {
                            mPagerBoostTriggerView.destroyView();
                        }
                        mPagerBoostTriggerView = new HeaderPagerBoostTriggerView(getContext(), layout);
                        // Sizes are given in dp and converted with the screen density. At density
                        // 2.0 the view is 240 px tall with 8 px margins and elevation. Layout
                        // types other than these two leave the container empty.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * getContext().getResources().getDisplayMetrics().density));
                        int paddingPx = (int) (4 * getContext().getResources().getDisplayMetrics().density);
                        params.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);
                        mPagerBoostTriggerView.setCardElevation(paddingPx);
                        mPagerBoostTriggerView.setLayoutParams(params);
                        parent.addView(mPagerBoostTriggerView);
                        break;
                }
            }
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            MeetNewFriendsItemViewHolder viewHolder = (MeetNewFriendsItemViewHolder) holder;

            final UserCoreInfo userCoreInfo = getItem(position);

            // executePendingBindings applies the user data right away, so a recycled cell never
            // shows the previous user for a frame.
            viewHolder.getBinding().setUser(userCoreInfo);
            // The listener captures this position's user, and it is replaced on each bind so the
            // click opens the profile the cell currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ABManager.startProfileActivity(
                            getContext(),
                            userCoreInfo.getUserId(),
                            userCoreInfo.getUsername(),
                            true);
                }
            });
            viewHolder.getBinding().executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemRecyclerGridBinding binding;
            try {
                binding = ItemRecyclerGridBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            } catch (NullPointerException e) {
                // LayoutInflater.from throws on a null context, as when getActivity returns null,
                // so the application context is used instead.
                binding = ItemRecyclerGridBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()), parent, false);
            }

            return new MeetNewFriendsItemViewHolder(binding);
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        public class MeetNewFriendsHeaderItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mBtnChange;

            public MeetNewFriendsHeaderItemViewHolder(View itemView) {
                super(itemView);

                mBtnChange = (TextView) itemView.findViewById(R.id.tv_change_filter);
                mBtnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the criteria editor for a result with the warehouse's current
                        // criteria, under request code 2000.
                        SearchCriteriaActivity.startActivityForResult(getActivity(), 2000, getWarehouse().getSearchCriteria());
                    }
                });
            }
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

    }

}

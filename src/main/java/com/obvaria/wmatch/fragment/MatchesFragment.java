/*
 * Shows the user's matches as a paginated grid backed by a shared matches warehouse, with an
 * optional server-driven header above the items. The header content comes from the
 * "android/wmatch_matches_header" request sent by refreshHeader on resume, on refresh and on each
 * local "com.obvaria.social.REFRESH_HEADER" broadcast. When HeaderLayoutManager accepts the
 * returned layout, the adapter re-binds the header, which then either inflates a JSON-described
 * view or builds a pager boost trigger card. Scroll direction changes are passed to the host
 * activity if it implements OnScrollCallback, and the empty screen's button text and action depend
 * on the A/B layout value.
 */
package com.obvaria.wmatch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.MatchItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemMatchBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.HeaderLayoutManager;
import com.obvaria.util.OnScrollCallback;
import com.obvaria.util.VLOnScrollListener;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.warehouse.MatchesWarehouse;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.Warehouse;

public class MatchesFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    /**
     * Filled lazily by getWarehouse from the application's factory, so code should go through
     * getWarehouse rather than read this field, which is null until the first call.
     */
    private MatchesWarehouse<MatchItem> mWarehouse;

    /**
     * Set in onAttach only when the host implements OnScrollCallback, and cleared in onDetach so
     * scroll events after detaching are dropped instead of reaching a departed activity.
     */
    private OnScrollCallback mScrollListener;

    private MatchItemAdapter mAdapter;
    /**
     * The header card currently shown, kept so it can be destroyed when the header is re-bound or
     * the view is torn down; null when the header uses another layout type.
     */
    private HeaderPagerBoostTriggerView mPagerBoostTriggerView;

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    @Override
    protected int getEmptyButtonTextId() {
        // The "j-match" layout gets the "match me" label and any other value gets "meet new
        // friends"; this check must stay in step with the one in onEmptyButtonClick.
        if (ABManager.getLayout(getContext()).equals("j-match")) {
            return R.string.match_me;
        } else {
            return R.string.meet_new_friends;
        }
    }

    @Override
    protected void onEmptyButtonClick() {

        if (getActivity() == null) {
            return;
        }

        // finish() only schedules the close, so getActivity() still returns the attached activity
        // for the launch on the next line.
        if (ABManager.getLayout(getContext()).equals("j-match")) {
            getActivity().finish();
            FindAFriendManager.startFafActivity(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
            // With CLEAR_TOP, an instance of MeetNewFriendsActivity already in the back stack is
            // brought forward and the activities above it are cleared, instead of a second copy
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int paddingSmall = (int) getResources().getDimension(R.dimen.padding_small);
        mRecyclerView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        mRecyclerView.addOnScrollListener(new VLOnScrollListener(mRecyclerView.getLayoutManager(), getContext()) {
            @Override
            public void onMoveDirection(boolean isUp) {
                // The base listener runs first; the host is told the direction only if a callback
                // is attached, since onDetach may have cleared it.
                super.onMoveDirection(isUp);
                if (mScrollListener != null) {
                    if (isUp) {
                        mScrollListener.onScrolledUp();
                    } else {
                        mScrollListener.onScrolledDown();
                    }
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the receiver calls refreshHeader, so the
        // two calls must stay paired across the same lifecycle span.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver,
                new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnScrollCallback) {
            mScrollListener = (OnScrollCallback) context;
        }
    }

    @Override
    public void onDetach() {
        mScrollListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader();
    }

    @Override
    public void onDestroyView() {
        // Releases the header card's resources before the view hierarchy goes away.
        if (mPagerBoostTriggerView != null)
            mPagerBoostTriggerView.destroyView();
        super.onDestroyView();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // A data refresh also re-binds the header row, so it is redrawn with the list.
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    };

    @Override
    protected VLRecyclerViewPaginatedAdapter getAdapter() {
        if (mAdapter == null) {
            // Built once and cached; it needs the warehouse's ad board, so getWarehouse is called
            // first.
            mAdapter = new MatchItemAdapter(getActivity(), getWarehouse().getAdBoard());
        }
        return mAdapter;
    }

    @Override
    public MatchesWarehouse<MatchItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getMatchesWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_matches;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_matches;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // A GridLayoutManager is a LinearLayoutManager, so it fits the return type; the column
        // count comes from an integer resource and can differ by configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected void performRefresh() {
        super.performRefresh();
        // The header is requested again together with the list refresh.
        refreshHeader();
    }

    protected void refreshHeader() {
        sendVolleyRequestToServer(0, "android/wmatch_matches_header", null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json, boolean fromCache, boolean fromServer) {
                        // optJSONObject yields null when "headerLayout" is missing; the header is
                        // re-bound only when setLayout returns true.
                        if (HeaderLayoutManager.forMatches().setLayout(json.optJSONObject("headerLayout"))) {
                            getAdapter().notifyHeaderChanged();
                        }
                    }
                });
    }

    private class MatchItemAdapter extends VLRecyclerViewPaginatedAdapter<MatchItem> {

        public MatchItemAdapter(Activity activity, ListAdBoard<MatchItem> adBoard) {
            super(activity, adBoard);

            // Whether the header row exists is fixed when the adapter is created; since the
            // adapter is cached, a later change of the switch takes effect only in a new fragment.
            setHasHeader(ServerConfiguredSwitch.isShowcaseMatchesEnabled());
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MatchItemViewHolder holder = (MatchItemViewHolder) viewHolder;
            MatchItem user = getItem(position);
            holder.getBinding().setUser(user);
            // Applies the binding now, so a recycled cell does not briefly show the previous user.
            holder.getBinding().executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemMatchBinding binding = ItemMatchBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            return new MatchItemViewHolder(binding);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.header_list_showcase, parent, false);
            return new MatchHeaderItemViewHolder(view);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {


            // Only "json" and "pager_boost_trigger" add content; any other type leaves the header
            // container empty after it is cleared below.
            String layoutType = HeaderLayoutManager.forMatches().getLayoutType();

            ViewGroup headerViewGroup = (ViewGroup) holder.itemView.findViewById(R.id.fl_header);
            if (headerViewGroup != null) {
                // The old card is destroyed and dropped before the container is emptied, so at
                // most one card is held and each bind starts from an empty container.
                if (mPagerBoostTriggerView != null) {
                    mPagerBoostTriggerView.destroyView();
                    mPagerBoostTriggerView = null;
                }
                headerViewGroup.removeAllViews();
                JSONObject layoutJSON = HeaderLayoutManager.forMatches().getLayout();
                switch (layoutType) {
                    case "json":
                        prepareJsonLayout(headerViewGroup);
                        break;
                    case "pager_boost_trigger":
                        mPagerBoostTriggerView = new HeaderPagerBoostTriggerView(getContext(), layoutJSON);
                        float density = getContext().getResources().getDisplayMetrics().density;
                        // Height 120dp and margin 4dp are turned into pixels; at density 2.0 that
                        // gives 240 px and 8 px, and the same 8 px is used as the card elevation.
                        int height = (int) (120.0f * density);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                        int margins = (int) (4.0f * density);
                        layoutParams.setMargins(margins, margins, margins, margins);
                        mPagerBoostTriggerView.setCardElevation(margins);
                        mPagerBoostTriggerView.setLayoutParams(layoutParams);
                        headerViewGroup.addView(mPagerBoostTriggerView);
                        break;
                }
            }
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        private class MatchItemViewHolder extends RecyclerView.ViewHolder {

            private final ItemMatchBinding binding;

            public MatchItemViewHolder(ItemMatchBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public ItemMatchBinding getBinding() {
                return binding;
            }
        }

        class MatchHeaderItemViewHolder extends RecyclerView.ViewHolder {

            public MatchHeaderItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * The "json" field holds the layout as a string and is parsed here, while "data" supplies the
     * values bound into it; a parse error is printed and the header stays empty.
     */
    private void prepareJsonLayout(ViewGroup headerLayout) {
        try {
            JSONObject layout = new JSONObject(HeaderLayoutManager.forMatches().getLayout().optString("json"));
            JSONObject binder = HeaderLayoutManager.forMatches().getLayout().optJSONObject("data");
            mJSONInflaterHost.inflateJSONView(layout, binder, headerLayout, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

/*
 * Shows the visitors list as a paginated grid backed by a visitors warehouse, with an optional
 * header whose layout the server supplies. getWarehouse and getAdapter each build their object
 * once and cache it, and the adapter wraps the warehouse's ad board. refreshHeader fetches the
 * header layout and stores it in HeaderLayoutManager. It runs on resume, on a manual refresh and
 * on a local broadcast, and it re-notifies the adapter only when the stored layout changed.
 * Binding the header then either inflates a JSON view or builds a boost trigger card. Tapping an
 * item opens a hidden-visitor dialog, a visitors pager or a profile.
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
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.model.VisitorItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemVisitorsBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.HeaderLayoutManager;
import com.obvaria.util.OnScrollCallback;
import com.obvaria.util.VLOnScrollListener;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.activity.VisitorsPagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.VisitorsWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public class VisitorsFragment extends ObvaRiaRecyclerViewPaginatedFragment {
    private VisitorItemAdapter mVisitorItemAdapter;

    /**
     * Set in onAttach, where the activity must implement this interface, and cleared in onDetach.
     */
    private UploadPhotoInteractionListener mListener;
    /**
     * Optional and null when the activity does not implement OnScrollCallback, so every use checks
     * for null first.
     */
    private OnScrollCallback mScrollListener;
    /**
     * Holds only the card from the latest header bind, so the next bind or onDestroyView can
     * destroy it.
     */
    private HeaderPagerBoostTriggerView mPagerBoostTriggerView;
    private VisitorsWarehouse<VisitorItem> mWarehouse;

    /**
     * Any local broadcast matching the filter registered in onCreate triggers a header fetch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    };

    public static VisitorsFragment newInstance() {
        VisitorsFragment fragment = new VisitorsFragment();
        return fragment;
    }

    public VisitorsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The same small padding goes on all four sides, so the outer margin of the grid matches
        // the spacing between cells.
        int gridPadding = (int) getResources().getDimension(R.dimen.padding_small);
        mRecyclerView.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        // Passes each scroll direction on to the activity, if it listens, after the base listener
        // has handled it.
        mRecyclerView.addOnScrollListener(new VLOnScrollListener(mRecyclerView.getLayoutManager(), getContext()) {
            @Override
            public void onMoveDirection(boolean scrolledUp) {
                super.onMoveDirection(scrolledUp);
                if (mScrollListener != null) {
                    if (scrolledUp)
                        mScrollListener.onScrolledUp();
                    else
                        mScrollListener.onScrolledDown();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that lacks UploadPhotoInteractionListener fails here with a
        // ClassCastException at attach time, rather than later when the empty-screen button is
        // tapped.
        try {
            mListener = (UploadPhotoInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileFragmentInteractionListener!");
        }
        if (activity instanceof OnScrollCallback)
            mScrollListener = (OnScrollCallback) activity;
    }

    @Override
    public void onDetach() {
        // Both references point to the activity, so they are dropped when the fragment detaches.
        mListener = null;
        mScrollListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header layout is fetched again each time the fragment comes back to the foreground.
        refreshHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it listens for
        // the fragment's whole life and not just while its view exists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    public void onDestroyView() {
        // Destroys the last boost trigger card together with the view hierarchy that holds it.
        if (mPagerBoostTriggerView != null) {
            mPagerBoostTriggerView.destroyView();
            mPagerBoostTriggerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // After new warehouse data arrives, the header is rebound as well as the list.
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    public class VisitorItemAdapter extends VLRecyclerViewPaginatedAdapter<VisitorItem> {

        VisitorItemAdapter(ListAdBoard<VisitorItem> adBoard) {
            super(getActivity(), adBoard);
            // The header slot exists only when the server-configured showcase switch is on, so
            // none of the header methods below run otherwise.
            setHasHeader(ServerConfiguredSwitch.isShowcaseVisitorsEnabled());
        }


        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            VisitorItemViewHolder vh = (VisitorItemViewHolder) holder;
            final VisitorItem info = getItem(position);

            vh.getBinding().setVisitor(info);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hidden visitor needs a server call first. If the response lacks a true
                    // "success" flag, nothing happens. If it has one, the warehouse's
                    // hidden-dialog JSON is shown using the item's own dialog binding.
                    if (info.isHidden()) {
                        sendVolleyRequestToServer(0, "visitor/inflate_json_view/" + info.getUserId(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response, boolean isCache, boolean isEnd) {
                                if (!response.optBoolean("success")) {
                                    return;
                                }
                                JSONObject dialogJSON = getWarehouse().getHiddenDialogJSON();
                                mJSONInflaterHost.showJSONDialog(dialogJSON, info.getJsonDialogBinding());
                            }
                        });
                    } else {
                        // The preference is read from the session preferences on every tap and
                        // counts as off when it is missing.
                        boolean isMiniProfileEnabled = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("visitor_mini_profile_enabled", false);
                        if (isMiniProfileEnabled) {
                            // The adapter position is mapped through the ad board strategy's
                            // getRawPosition before it is given to the pager activity.
                            VisitorsPagerActivity.startActivity(getActivity(), getWarehouse().getAdBoard().getStrategy().getRawPosition(position));
                        } else {
                            ABManager.startProfileActivity(getActivity(), info.getUserId(), info.getUsername());
                        }
                    }
                }
            });

            vh.getBinding().executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemVisitorsBinding binding;
            // If the fragment has no activity, LayoutInflater.from throws NullPointerException, so
            // the inflater falls back to the application context.
            try {
                binding =
                        ItemVisitorsBinding.inflate(LayoutInflater.from(getActivity()),
                                parent, false);
            } catch (NullPointerException e) {
                binding =
                        ItemVisitorsBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()),
                                parent, false);
            }
            return new VisitorItemViewHolder(binding);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindHeaderViewHolder(holder, position);
            // A layout type other than "json" or "pager_boost_trigger" leaves the header container
            // empty.
            String layoutType = HeaderLayoutManager.forVisitors().getLayoutType();
            ViewGroup headerContainer = (ViewGroup) holder.itemView.findViewById(R.id.fl_header);
            // A header view without the fl_header container is left exactly as it was inflated.
            if (headerContainer != null) {
                headerContainer.removeAllViews();
            } else
                return;
            JSONObject json = HeaderLayoutManager.forVisitors().getLayout();
            switch (layoutType) {
                case "json":
                    prepareJsonLayout(headerContainer);
                    break;
                case "pager_boost_trigger":
                    // A new view is made on every bind. The previous one is destroyed first, and
                    // the latest one is released in onDestroyView.
                    if (mPagerBoostTriggerView != null)
                        mPagerBoostTriggerView.destroyView();
                    mPagerBoostTriggerView = new HeaderPagerBoostTriggerView(getContext(), json);
                    // The card is 120dp tall with 4dp margins and elevation, converted to pixels
                    // by screen density. For example, a density of 2.0 gives a height of 240px and
                    // margins of 8px.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (120 * getContext().getResources().getDisplayMetrics().density));
                    int margin = (int) (4 * getContext().getResources().getDisplayMetrics().density);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    mPagerBoostTriggerView.setCardElevation(margin);
                    mPagerBoostTriggerView.setLayoutParams(layoutParams);
                    headerContainer.addView(mPagerBoostTriggerView);
                    break;
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The layout is inflated from the activity, using the helper's fallback path when that
            // is needed.
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.header_list_showcase, parent, false);
            return new VisitorsHeaderItemViewHolder(view);
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        public class VisitorsHeaderItemViewHolder extends RecyclerView.ViewHolder {

            public VisitorsHeaderItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        class VisitorItemViewHolder extends RecyclerView.ViewHolder {
            private ItemVisitorsBinding binding;

            VisitorItemViewHolder(ItemVisitorsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            ItemVisitorsBinding getBinding() {
                return binding;
            }
        }
    }

    @Override
    protected void onEmptyButtonClick() {
        // The empty-screen button asks the activity to show its add-photo dialog, passing false.
        mListener.showAddPhotoDialog(false);
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from a resource, so it can change with the device configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected VisitorItemAdapter getAdapter() {
        // The adapter is created on first use and then reused, and it takes its ad board from the
        // warehouse.
        if (mVisitorItemAdapter == null)
            mVisitorItemAdapter = new VisitorItemAdapter(getWarehouse().getAdBoard());
        return mVisitorItemAdapter;
    }

    @Override
    public VisitorsWarehouse<VisitorItem> getWarehouse() {
        // The warehouse instance is taken once from the application's factory and then cached.
        if (mWarehouse == null)
            mWarehouse = ObvaRiaApplication.getInstance().getVisitorsWarehouseFactory().getInstance();
        return mWarehouse;
    }

    @Override
    protected void performRefresh() {
        // A manual refresh reloads the list through the base class and also fetches the header
        // again.
        super.performRefresh();
        refreshHeader();
    }

    private void prepareJsonLayout(ViewGroup headerContainer) {
        try {
            // The "json" field holds the view definition as a string, which is parsed here, while
            // "data" is passed as an object. A parse failure is only printed, and the header stays
            // empty because the container was already cleared.
            JSONObject jsonView = new JSONObject(HeaderLayoutManager.forVisitors().getLayout().optString("json"));
            JSONObject data = HeaderLayoutManager.forVisitors().getLayout().optJSONObject("data");
            mJSONInflaterHost.inflateJSONView(jsonView, data, headerContainer, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_visitors;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.upload_photo;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_visitors;
    }

    protected void refreshHeader() {
        sendVolleyRequestToServer(0, "android/wmatch_visitors_header", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCache, boolean isEnd) {
                boolean changed;
                // setLayout reports whether the stored layout changed. Rebinding only on a change
                // avoids replacing the boost trigger card when the server returns the same header.
                changed = HeaderLayoutManager.forVisitors().setLayout(response.optJSONObject("headerLayout"));
                if (changed)
                    getAdapter().notifyHeaderChanged();
            }
        });
    }

}

/*
 * Shows the users who liked a profile in a paginated grid, with an optional header whose layout
 * the server chooses. The profile's user id comes from the arguments, or from the session when the
 * arguments lack it, and keys the cached FavoritesWarehouse that feeds the adapter. The header is
 * fetched from android/wmatch_likes_header on resume, on refresh and when a local REFRESH_HEADER
 * broadcast arrives. The result is stored in the shared HeaderLayoutManager, and
 * onBindHeaderViewHolder draws it either as a pager-boost card or as a JSON-inflated view. Tapping
 * a hidden like asks the server first and then shows a dialog, while a visible one opens the
 * profile. The host activity must implement UploadPhotoInteractionListener and may implement
 * OnScrollCallback.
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

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.model.UserLikeItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemUserLikeBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.HeaderLayoutManager;
import com.obvaria.util.OnScrollCallback;
import com.obvaria.util.VLOnScrollListener;
import com.obvaria.view.HeaderPagerBoostTriggerView;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.FavoritesWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public class LikesFragment extends ObvaRiaRecyclerViewPaginatedFragment {
    private static final String PARAM_USER_ID = "userId";

    private String mUserId;
    private FavoritesWarehouse<UserLikeItem> mWarehouse;
    private FavoriteItemAdapter mFavoriteItemAdapter;
    private UploadPhotoInteractionListener mListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives view recreation. Any
     * broadcast it gets triggers a new header request.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    };
    private OnScrollCallback mScrollListener;
    /**
     * Kept so that the current card's destroyView can run before it is replaced or when the view
     * goes away.
     */
    private HeaderPagerBoostTriggerView mPagerBoostTriggerView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // A LocalBroadcastManager receiver only hears broadcasts sent through the same manager
        // inside this process.
        localBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The small padding dimension is applied to all four sides of the list, converted to whole
        // pixels by the cast.
        int recyclerViewPadding = (int) getResources().getDimension(R.dimen.padding_small);
        mRecyclerView.setPadding(recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, recyclerViewPadding);
        // Scroll direction is forwarded to the host only when it implements OnScrollCallback. The
        // null check covers hosts without it and the time after onDetach has cleared it.
        mRecyclerView.addOnScrollListener(new VLOnScrollListener(mRecyclerView.getLayoutManager(), getContext()) {
            @Override
            public void onMoveDirection(boolean moveUp) {
                super.onMoveDirection(moveUp);
                if (mScrollListener != null) {
                    if (moveUp) {
                        mScrollListener.onScrolledUp();
                    } else {
                        mScrollListener.onScrolledDown();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is done here so that a host without UploadPhotoInteractionListener fails at
            // attach time, not on the first empty-button tap.
            mListener = (UploadPhotoInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ProfileFragmentInteractionListener!");
        }

        // This callback is optional, so there is no exception, only an instanceof test.
        if (activity instanceof OnScrollCallback) {
            mScrollListener = (OnScrollCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        // Both host references are dropped so that no later callback reaches a detached activity.
        mListener = null;
        mScrollListener = null;
        super.onDetach();
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        mUserId = arguments.getString(PARAM_USER_ID);
        // Example: newInstance(null) stores no usable id, so the session's own user id is used and
        // the fragment shows that user's likes.
        if (mUserId == null) {
            mUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a new header request, so returning to the screen picks up server
        // changes.
        refreshHeader();
    }

    @Override
    public void onDestroyView() {
        if (null != mPagerBoostTriggerView) {
            // The boost card is released before the superclass tears down the view hierarchy it
            // lives in.
            mPagerBoostTriggerView.destroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDataRefreshed(final Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // After the list reloads, the header row is also re-bound so that it matches the new data.
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void onDestroy() {
        // This matches the registration in onCreate. Skipping it would keep the receiver, and the
        // fragment it references, alive in the manager.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    public static LikesFragment newInstance(String uid) {
        LikesFragment fragment = new LikesFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEmptyButtonClick() {
        mListener.showAddPhotoDialog(false);
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.upload_photo;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // Returns a GridLayoutManager, which is a subclass of LinearLayoutManager, with the column
        // count taken from an integer resource. A new manager is made on each call.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_likes;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_likes;

    }

    @Override
    protected FavoriteItemAdapter getAdapter() {
        if (mFavoriteItemAdapter == null) {
            // The adapter is created once. Creating it also creates the warehouse, and the
            // constructor reads the showcase switch at that moment.
            mFavoriteItemAdapter = new FavoriteItemAdapter(getWarehouse().getAdBoard());
        }
        return mFavoriteItemAdapter;
    }

    @Override
    public FavoritesWarehouse<UserLikeItem> getWarehouse() {
        if (mWarehouse == null) {
            // Keyed by mUserId, so argument extraction has to have happened first. The instance is
            // cached after that, even if the id changes.
            mWarehouse = ObvaRiaApplication.getInstance().getLikesWarehouseFactory().getInstance(mUserId);
        }
        return mWarehouse;
    }

    @Override
    protected void performRefresh() {
        super.performRefresh();
        // The superclass reloads the list, and this call separately reloads the header layout.
        refreshHeader();
    }

    protected void refreshHeader() {
        // Only the response is read; the isCache and isFinal flags are ignored, so a cached reply
        // and a fresh reply can both be applied. The adapter is asked to redraw only when
        // setLayout returns true.
        sendVolleyRequestToServer(
                Request.Method.GET,
                "android/wmatch_likes_header",
                null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response, final boolean isCache, final boolean isFinal) {
                        // optJSONObject gives null when headerLayout is missing or is not an
                        // object, and that null is passed straight to setLayout.
                        final boolean layoutChanged = HeaderLayoutManager.forLikes().setLayout(response.optJSONObject("headerLayout"));
                        if (layoutChanged) {
                            getAdapter().notifyHeaderChanged();
                        }
                    }
                }
        );
    }

    private void prepareJsonLayout(final ViewGroup container) {
        try {
            // The layout's json field is a string that contains JSON, so it is parsed here, while
            // data is read as an object. A missing json field gives an empty string, which makes
            // JSONObject throw. That exception is caught below, and the header is left empty.
            final JSONObject json = new JSONObject(HeaderLayoutManager.forLikes().getLayout().optString("json"));
            final JSONObject data = HeaderLayoutManager.forLikes().getLayout().optJSONObject("data");
            mJSONInflaterHost.inflateJSONView(json, data, container, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class FavoriteItemAdapter extends VLRecyclerViewPaginatedAdapter<UserLikeItem> {

        FavoriteItemAdapter(ListAdBoard<UserLikeItem> adBoard) {
            super(getActivity(), adBoard);
            // The header row depends on a server switch read once, when the adapter is built;
            // later changes to the switch are not picked up by this adapter.
            setHasHeader(ServerConfiguredSwitch.isShowcaseLikesEnabled());
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FavoriteItemViewHolder viewHolder = (FavoriteItemViewHolder) holder;
            final UserLikeItem item = getItem(position);
            // A click listener is assigned in both branches on every bind. Because rows are
            // recycled between hidden and visible items, this keeps a stale action from carrying
            // over.
            if (item.isHidden()) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "like/inflate_json_view/" + item.getUserId();
                        // The dialog opens only if the server replies with success true. Its
                        // content is the warehouse's hidden-dialog JSON combined with the item's
                        // binding data.
                        sendVolleyRequestToServer(Request.Method.GET, url, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response, final boolean isCache, final boolean isFinal) {
                                if (!response.optBoolean("success")) {
                                    return;
                                }
                                final JSONObject json = getWarehouse().getHiddenDialogJSON();
                                mJSONInflaterHost.showJSONDialog(json, item.getJsonDialogBinding());
                            }
                        });
                    }
                });
            } else {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ABManager.startProfileActivity(getActivity(), item.getUserId(), item.getUsername());
                    }
                });
            }
            viewHolder.getBinding().setUser(item);
            viewHolder.getBinding().executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
            ItemUserLikeBinding binding;
            try {
                binding = ItemUserLikeBinding.inflate(LayoutInflater.from(getActivity()), viewGroup, false);
            } catch (Exception ex) {
                // Fall back to the application context when the fragment is detached.
                binding = ItemUserLikeBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()), viewGroup, false);
            }
            return new FavoriteItemViewHolder(binding);
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        @Override
        protected void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            // The layout type is read from the shared manager on every bind, so it reflects the
            // latest setLayout result.
            final String layoutType = HeaderLayoutManager.forLikes().getLayoutType();
            final ViewGroup container = (ViewGroup) viewHolder.itemView.findViewById(R.id.fl_header);
            // If the inflated header has no fl_header container, nothing is drawn.
            if (null == container) {
                return;
            }
            // Old children are cleared first, so re-binding the header replaces the content
            // instead of adding another copy.
            container.removeAllViews();

            final JSONObject layout = HeaderLayoutManager.forLikes().getLayout();
            // Any type other than the two handled here leaves the container empty.
            switch (layoutType) {
                case "pager_boost_trigger":
                    // The previous card is destroyed before a new one replaces it, so only one
                    // card stays alive.
                    if (null != mPagerBoostTriggerView) {
                        mPagerBoostTriggerView.destroyView();
                    }
                    mPagerBoostTriggerView = new HeaderPagerBoostTriggerView(getContext(), layout);
                    // The height is 120dp turned into pixels. Example: at density 2.0 it is 240
                    // px, and the 4dp margin below becomes 8 px, which is also used as the card
                    // elevation.
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) (getContext().getResources().getDisplayMetrics().density * 120));
                    final int margin = (int) (4.0f * getContext().getResources().getDisplayMetrics().density);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    mPagerBoostTriggerView.setCardElevation(margin);
                    mPagerBoostTriggerView.setLayoutParams(layoutParams);
                    container.addView(mPagerBoostTriggerView);
                    break;
                case "json":
                    prepareJsonLayout(container);
                    break;
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            View view = ContextUtils.inflateLayoutWithFallback(
                    getActivity(),
                    R.layout.header_list_showcase,
                    viewGroup,
                    false);
            return new LikesHeaderItemViewHolder(view);
        }

        class LikesHeaderItemViewHolder extends RecyclerView.ViewHolder {
            public LikesHeaderItemViewHolder(final View itemView) {
                super(itemView);
            }
        }

        class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
            private ItemUserLikeBinding binding;

            FavoriteItemViewHolder(ItemUserLikeBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public ItemUserLikeBinding getBinding() {
                return binding;
            }
        }
    }
}

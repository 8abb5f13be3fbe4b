package pelmelin.core.recyclerview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.app.VLCoreWarehouseFragment;
import pelmelin.core.warehouse.base.Warehouse;

/**
 * Shows a warehouse's list in a RecyclerView with pull-to-refresh, a loading screen until the
 * first data arrives and an empty screen (icon, text and an optional button) when the list has
 * no items. The layout (getLayoutId) holds the views with the VLCoreSDK ids; any of them may be
 * left out except the RecyclerView.
 */
public abstract class VLRecyclerViewFragment extends VLCoreWarehouseFragment {

    private static final String TAG = "VLRecyclerViewFragment";

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mRecyclerViewCard;
    protected View mEmptyScreenHolder;
    protected ImageView mEmptyScreenIcon;
    protected TextView mEmptyScreenInfo;
    protected View mEmptyScreenButtonHolder;
    protected TextView mEmptyScreenButton;
    protected View mLoadingContentHolder;
    protected TextView mLoadingMessage;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            performRefresh();
        }
    };

    private View.OnClickListener mEmptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEmptyButtonClick();
        }
    };

    protected abstract VLRecyclerViewAdapter getAdapter();

    /**
     * Icon, text and button label of the empty screen; 0 leaves that part out.
     */
    protected int getEmptyIconId() {
        return 0;
    }

    protected int getEmptyTextId() {
        return 0;
    }

    protected int getEmptyButtonTextId() {
        return 0;
    }

    protected void onEmptyButtonClick() {
    }

    protected int getLayoutId() {
        return VLCoreSDK.layout.fragment_vl_recycler_view;
    }

    /**
     * A grid of grid_column_count columns for a grid adapter, else a vertical list.
     */
    protected LinearLayoutManager getLayoutManager() {
        if (getAdapter().getLayoutManagerType() == VLRecyclerViewAdapter.TYPE_GRID) {
            return new GridLayoutManager(getActivity(), getResources().getInteger(VLCoreSDK.integer.grid_column_count));
        }
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Whether an already loaded warehouse is loaded again when the fragment is created, so the
     * screen opens with fresh data. A warehouse that was never loaded loads on resume anyway.
     */
    protected boolean refreshWarehouseOnCreate() {
        return true;
    }

    /**
     * Without an empty screen an empty list simply shows nothing.
     */
    protected boolean hasEmptyScreen() {
        return true;
    }

    /**
     * When true, a list that has a header but no items counts as content, not as empty.
     */
    protected boolean isHeaderPreventsEmptyScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Warehouse warehouse = getWarehouse();
        if (refreshWarehouseOnCreate() && warehouse != null && warehouse.isInitialized()) {
            warehouse.refreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        mRecyclerView = (RecyclerView) view.findViewById(VLCoreSDK.id.vl_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(VLCoreSDK.id.vl_swipe_refresh_layout);
        mRecyclerViewCard = view.findViewById(VLCoreSDK.id.vl_recycler_view_card);
        mEmptyScreenHolder = view.findViewById(VLCoreSDK.id.sv_empty_screen_holder);
        mEmptyScreenIcon = (ImageView) view.findViewById(VLCoreSDK.id.vl_empty_screen_icon);
        mEmptyScreenInfo = (TextView) view.findViewById(VLCoreSDK.id.vl_empty_screen_info);
        mEmptyScreenButtonHolder = view.findViewById(VLCoreSDK.id.vl_empty_screen_button_holder);
        mEmptyScreenButton = (TextView) view.findViewById(VLCoreSDK.id.vl_empty_screen_button);
        mLoadingContentHolder = view.findViewById(VLCoreSDK.id.sv_loading_content_holder);
        mLoadingMessage = (TextView) view.findViewById(VLCoreSDK.id.tv_loading_message);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            if (VLCoreSDK.color.color_swipe_refresh_layout != 0) {
                mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(inflater.getContext(), VLCoreSDK.color.color_swipe_refresh_layout));
            }
        }
        if (mEmptyScreenButton != null) {
            mEmptyScreenButton.setOnClickListener(mEmptyButtonClickListener);
        }

        final VLRecyclerViewAdapter adapter = getAdapter();
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The header takes the adapter's header span (0 for a whole row), the footer a whole
            // row and every other cell one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = gridLayoutManager.getSpanCount();
                    if (adapter.hasHeader() && position == 0) {
                        int headerSpan = adapter.getHeaderSpanCount();
                        return headerSpan > 0 ? Math.min(headerSpan, spanCount) : spanCount;
                    }
                    if (adapter.hasFooter() && position == adapter.getItemCount() - 1) {
                        return spanCount;
                    }
                    return 1;
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        Warehouse warehouse = getWarehouse();
        if (warehouse != null) {
            warehouse.registerAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        Warehouse warehouse = getWarehouse();
        if (warehouse != null) {
            warehouse.unregisterAdapter(getAdapter());
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Called by pull-to-refresh: loads the warehouse again.
     */
    protected void performRefresh() {
        Warehouse warehouse = getWarehouse();
        if (warehouse != null) {
            warehouse.refreshData();
        } else if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();
        showLoadingScreen();
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        if (mLoadingContentHolder != null) {
            mLoadingContentHolder.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        if (warehouse == getWarehouse() && mRecyclerView != null) {
            checkEmptyScreen();
        }
    }

    /**
     * Shows the empty screen when the list holds no items (a header counts only with
     * isHeaderPreventsEmptyScreen), else the list.
     */
    protected void checkEmptyScreen() {
        VLRecyclerViewAdapter adapter = getAdapter();
        boolean empty = adapter.getTotalItemCount() == 0
                && !(isHeaderPreventsEmptyScreen() && adapter.hasHeader());
        if (empty) {
            showEmptyScreen();
        } else {
            hideEmptyScreen();
        }
    }

    protected void showLoadingScreen() {
        if (mLoadingContentHolder != null) {
            mLoadingContentHolder.setVisibility(View.VISIBLE);
        }
        if (mEmptyScreenHolder != null) {
            mEmptyScreenHolder.setVisibility(View.GONE);
        }
        setListVisibility(View.GONE);
    }

    protected void showEmptyScreen() {
        if (!hasEmptyScreen() || mEmptyScreenHolder == null) {
            return;
        }

        if (mEmptyScreenIcon != null) {
            if (getEmptyIconId() != 0) {
                mEmptyScreenIcon.setImageResource(getEmptyIconId());
                mEmptyScreenIcon.setVisibility(View.VISIBLE);
            } else {
                mEmptyScreenIcon.setVisibility(View.GONE);
            }
        }
        if (mEmptyScreenInfo != null) {
            // Stays visible without a text of its own, so subclasses can put a server message in.
            mEmptyScreenInfo.setText(getEmptyTextId() != 0 ? getString(getEmptyTextId()) : "");
        }
        if (mEmptyScreenButtonHolder != null) {
            if (getEmptyButtonTextId() != 0) {
                if (mEmptyScreenButton != null) {
                    mEmptyScreenButton.setText(getEmptyButtonTextId());
                }
                mEmptyScreenButtonHolder.setVisibility(View.VISIBLE);
            } else {
                mEmptyScreenButtonHolder.setVisibility(View.GONE);
            }
        }

        if (mLoadingContentHolder != null) {
            mLoadingContentHolder.setVisibility(View.GONE);
        }
        mEmptyScreenHolder.setVisibility(View.VISIBLE);
        setListVisibility(View.GONE);
    }

    protected void hideEmptyScreen() {
        if (mEmptyScreenHolder != null) {
            mEmptyScreenHolder.setVisibility(View.GONE);
        }
        if (mLoadingContentHolder != null) {
            mLoadingContentHolder.setVisibility(View.GONE);
        }
        setListVisibility(View.VISIBLE);
    }

    private void setListVisibility(int visibility) {
        if (mRecyclerViewCard != null) {
            mRecyclerViewCard.setVisibility(visibility);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(visibility);
        }
    }
}

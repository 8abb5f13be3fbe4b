/*
 * Asks a paginated warehouse for its next page from one check, checkLoadMore, reached two ways:
 * the scroll listener on every scroll, and a runnable posted after each refresh or page load, so a
 * list too short to fill the screen still keeps loading without the user scrolling. onCreateView
 * adds the listener and sets the footer after the base class has attached the adapter.
 * onDestroyView removes the listener and any posted check before the base class detaches the
 * adapter.
 */
package pelmelin.core.recyclerview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelmelin.core.warehouse.base.PaginatedWarehouse;
import pelmelin.core.warehouse.base.PaginatedWarehouseListener;
import pelmelin.core.warehouse.base.Warehouse;

/**
 * A list fragment over a paginated warehouse: when the user scrolls near the end of the list,
 * or the loaded pages do not fill the screen, the next page is requested. The adapter's footer
 * shows while more pages can be loaded.
 */
public abstract class VLRecyclerViewPaginatedFragment extends VLRecyclerViewFragment implements PaginatedWarehouseListener {

    private static final String TAG = "VLRecyclerViewPaginatedFragment";

    /** The next page is requested when no more than this many items are left below the screen. */
    private static final int LOAD_MORE_THRESHOLD = 3;

    private RecyclerView.OnScrollListener mLoadMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore();
        }
    };

    private Runnable mCheckLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    @Override
    protected abstract VLRecyclerViewPaginatedAdapter getAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView.addOnScrollListener(mLoadMoreScrollListener);

        Warehouse warehouse = getWarehouse();
        if (warehouse instanceof PaginatedWarehouse) {
            // Sets the loading-more footer from the warehouse's state as it is now, since the
            // warehouse may already hold pages when the view is made again.
            getAdapter().setHasFooter(((PaginatedWarehouse) warehouse).canLoadMore());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mLoadMoreScrollListener);
            mRecyclerView.removeCallbacks(mCheckLoadMoreRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        if (warehouse == getWarehouse()) {
            postCheckLoadMore();
        }
    }

    @Override
    public void onMoreDataLoaded(Warehouse warehouse) {
        if (warehouse == getWarehouse()) {
            // A page that was just loaded can turn an empty list into a full one, so the empty
            // screen is checked again here as well.
            checkEmptyScreen();
            postCheckLoadMore();
        }
    }

    /**
     * Checks again once the list has laid out the new items.
     */
    private void postCheckLoadMore() {
        if (mRecyclerView != null) {
            // Removing before posting merges several quick calls into one check on the next frame.
            mRecyclerView.removeCallbacks(mCheckLoadMoreRunnable);
            mRecyclerView.post(mCheckLoadMoreRunnable);
        }
    }

    private void checkLoadMore() {
        Warehouse warehouse = getWarehouse();
        // No page is requested while the fragment is not resumed, even if a scroll or posted check
        // arrives.
        if (mRecyclerView == null || !(warehouse instanceof PaginatedWarehouse) || !isResumed()) {
            return;
        }
        PaginatedWarehouse paginatedWarehouse = (PaginatedWarehouse) warehouse;
        // The first load is the warehouse's own; only later pages are asked for here.
        if (!paginatedWarehouse.canLoadMore() || !warehouse.isInitialized()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grid lists pass this check too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int itemCount = getAdapter().getItemCount();
        // itemCount counts header and footer rows. With 20 rows: 20 - 1 - 3 = 16, so a last
        // visible position of 16 or more loads the next page. NO_POSITION (nothing laid out yet)
        // never triggers.
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - 1 - LOAD_MORE_THRESHOLD) {
            paginatedWarehouse.loadMoreData();
        }
    }
}

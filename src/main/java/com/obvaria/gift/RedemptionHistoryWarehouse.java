/*
 * loadFirstPage asks for page 0, and its callback replaces the whole list; performLoadMoreData
 * asks for the page number the base class holds, and its callback appends. Both callbacks build
 * rows through buildPage and recompute the ad board's indexes before they notify the adapter. They
 * then store the answer's next_page for the following load. Only the first-page callback sets
 * mInitialized.
 */
package com.obvaria.gift;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.RedemptionHistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * The user's redemptions, paged from gift/redemption_history/{page}. Each page holds the
 * redemptions still waiting ("pending") and the ones done ("processed"); the waiting ones are
 * listed first, each kind built by its own builder so the item knows which it is.
 */
public class RedemptionHistoryWarehouse extends BasePaginatedWarehouse<RedemptionHistoryItem> {

    private static final String TAG = "RedemptionHistoryWarehouse";

    /**
     * Ends with a slash so the page number is appended directly, giving
     * "gift/redemption_history/0" for the first page.
     */
    public static final String URL_REDEMPTION_HISTORY = "gift/redemption_history/";

    private final ObjectBuilder<RedemptionHistoryItem> mPendingBuilder;
    private final ObjectBuilder<RedemptionHistoryItem> mProcessedBuilder;
    /**
     * The ad board wraps this list object, so the list is only cleared and refilled, never
     * replaced.
     */
    private final ArrayList<RedemptionHistoryItem> mHistoryList;
    private final ListAdBoard<RedemptionHistoryItem> mAdBoard;

    private boolean mInitialized;

    public RedemptionHistoryWarehouse(ObjectBuilder<RedemptionHistoryItem> pendingBuilder,
                                      ObjectBuilder<RedemptionHistoryItem> processedBuilder) {
        mPendingBuilder = pendingBuilder;
        mProcessedBuilder = processedBuilder;
        mHistoryList = new ArrayList<>();
        // The list has no ad address, so its board never places ads.
        mAdBoard = ListAdBoard.getInstance(mHistoryList, mRecyclerViewAdapterNotifiable, null);
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        sendVolleyRequestToServer(Request.Method.GET, URL_REDEMPTION_HISTORY + "0", null, mRefreshDataCallback, forceRefresh);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL_REDEMPTION_HISTORY + getNextPage(), null, mLoadMoreDataCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            List<RedemptionHistoryItem> page = buildPage(response);
            mHistoryList.clear();
            mHistoryList.addAll(page);
            // Recomputed after the list changes and before the adapter is notified, so rows are
            // drawn from the new list.
            mAdBoard.getStrategy().computeAdIndexes();
            notifyDataSetChanged();
            // An answer without next_page stores NO_PAGE.
            setNextPage(response.optInt("next_page", NO_PAGE));
            mInitialized = true;
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            // Pages are appended as they arrive, so the pending-first order holds only within one
            // page: page 0 with 2 pending and 3 processed gives rows 1 to 5 in that order, and a
            // pending entry on page 1 becomes row 6.
            mHistoryList.addAll(buildPage(response));
            mAdBoard.getStrategy().computeAdIndexes();
            notifyDataSetChanged();
            setNextPage(response.optInt("next_page", NO_PAGE));
            // Unlike the first page, this leaves mInitialized as it is.
            onMoreDataLoaded();
        }
    };

    /**
     * The waiting redemptions of one answer, then the done ones; a missing array adds nothing.
     */
    private List<RedemptionHistoryItem> buildPage(JSONObject response) {
        List<RedemptionHistoryItem> page = new ArrayList<>();
        addItems(page, response.optJSONArray("pending"), mPendingBuilder);
        addItems(page, response.optJSONArray("processed"), mProcessedBuilder);
        return page;
    }

    private void addItems(List<RedemptionHistoryItem> page, JSONArray items, ObjectBuilder<RedemptionHistoryItem> builder) {
        // optJSONArray gives null for a key that is missing or holds no array.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // optJSONObject gives null for an entry that is no object, so an array holding one
            // string and one object adds one item.
            if (item != null) {
                // Each entry goes through the builder passed for its array, so "pending" entries
                // always come from mPendingBuilder.
                page.add(builder.build(item));
            }
        }
    }

    @Override
    protected void selfDestruct(int referenceCode) {
        // Releases this instance from the factory.
        ObvaRiaApplication.getInstance().getRedemptionHistoryWarehouseFactory().removeInstance();
    }

    @Override
    public ListAdBoard<RedemptionHistoryItem> getAdBoard() {
        return mAdBoard;
    }
}

/*
 * Paginated store of match items loaded from the matches endpoint, with a list ad board built over
 * the same list. loadFirstPage requests page 0, and its callback replaces the list, invalidates
 * the ad strategy and recounts the new matches. performLoadMoreData requests the next page, and
 * its callback appends to the list. The warehouse counts as initialized only once the list holds
 * an item.
 */
package com.obvaria.warehouse;

import com.obvaria.model.MatchItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

public class MatchesWarehouse<T extends MatchItem> extends BasePaginatedWarehouse<T> {

    private static final String URL = "android/matches/";
    private final ObjectBuilder<T> mBuilder;

    private final List<T> mUsers;
    private final ListAdBoard<T> mAdBoard;
    private int mNewMatchCount;


    public MatchesWarehouse(ObjectBuilder<T> builder) {
        mBuilder = builder;

        mUsers = new ArrayList<T>();
        // The ad board is given mUsers itself, and both callbacks pass this list and this board
        // together to replaceData or appendData.
        mAdBoard = ListAdBoard.getInstance(mUsers, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_MATCHES);
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public boolean isInitialized() {
        // An empty first page leaves the warehouse uninitialized.
        return !mUsers.isEmpty();
    }

    @Override
    protected void selfDestruct(int reason) {

    }

    @Override
    protected void loadFirstPage(boolean isCallFromUser) {
        sendVolleyRequestToServer(0, URL + 0, null, mRefreshDataCallback, isCallFromUser);
    }

    @Override
    public void performLoadMoreData() {
        sendVolleyRequestToServer(0, URL + getNextPage(), null, mLoadMoreDataCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            appendData(mUsers, response, "matches", mBuilder, isForever, isCache, mAdBoard);
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            replaceData(mUsers, response, "matches", mBuilder, isForever, isCache, mAdBoard);

            // Called only on refresh; appending a page does not invalidate the strategy.
            mAdBoard.getStrategy().invalidateAll();

            // New matches come first in the list; count the leading ones
            mNewMatchCount = 0;
            // For items [new, new, old, new] the loop stops at the third item and the count is 2.
            // The count is recomputed only on refresh, so appended pages never change it.
            Iterator<T> iterator = mUsers.iterator();
            while (iterator.hasNext() && iterator.next().isNewMatch())
                ++mNewMatchCount;

            onDataRefreshed();
        }
    };

    public int getNewMatchCount() {
        return mNewMatchCount;
    }

}

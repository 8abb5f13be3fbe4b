/*
 * Loads the users online for video chat page by page into a single list that a list ad board
 * wraps. loadFirstPage asks for page 0, and the refresh callback replaces the list's contents with
 * the reply. performLoadMoreData asks for the page named by getNextPage, and the load-more
 * callback appends that reply to the same list. Each callback passes mUsers, the builder and the
 * board to the base class helpers, then reports back to the base class.
 */
package com.obvaria.videochat.warehouses;

import com.obvaria.videochat.pojos.VideoChatOnlineUserItem;
import com.obvaria.videochat.pojos.builder.VideoChatOnlineUserItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * Paginated list of the users online for video calls now, read from
 * videochat/online_users/{page}. The list shows no ads.
 */
public class VideoChatOnlineUsersWarehouse extends BasePaginatedWarehouse<VideoChatOnlineUserItem> {

    private static final String URL = "videochat/online_users/";
    private static final String KEY_USERS = "users";

    private final VideoChatOnlineUserItemBuilder mBuilder;
    private final List<VideoChatOnlineUserItem> mUsers;
    private final ListAdBoard<VideoChatOnlineUserItem> mAdBoard;

    public VideoChatOnlineUsersWarehouse(VideoChatOnlineUserItemBuilder builder) {
        mBuilder = builder;
        mUsers = new ArrayList<>();
        // The board is built over the same list the callbacks fill, and it is given the base
        // class's mRecyclerViewAdapterNotifiable.
        mAdBoard = ListAdBoard.getInstance(mUsers, mRecyclerViewAdapterNotifiable, null);
    }

    @Override
    public ListAdBoard<VideoChatOnlineUserItem> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public boolean isInitialized() {
        // The warehouse counts as initialized only when the list holds at least one user, so an
        // empty list reads as not yet loaded.
        return !mUsers.isEmpty();
    }

    @Override
    protected void selfDestruct(int reason) {
    }

    @Override
    protected void loadFirstPage(boolean isCallFromUser) {
        // The first page is always page 0, so the URL becomes videochat/online_users/0, and
        // isCallFromUser is passed through.
        sendVolleyRequestToServer(0, URL + 0, null, mRefreshDataCallback, isCallFromUser);
    }

    @Override
    public void performLoadMoreData() {
        // The page number comes from the base class's getNextPage, and this overload is given no
        // isCallFromUser flag.
        sendVolleyRequestToServer(0, URL + getNextPage(), null, mLoadMoreDataCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            // Appends the users found under the users key, then onMoreDataLoaded tells the base
            // class that the page has arrived.
            appendData(mUsers, response, KEY_USERS, mBuilder, isForever, isCache, mAdBoard);
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            // Replaces rather than appends, so a refresh drops the users of earlier pages.
            replaceData(mUsers, response, KEY_USERS, mBuilder, isForever, isCache, mAdBoard);
            onDataRefreshed();
        }
    };
}

/*
 * Loads the call history page by page into one list. The ad board wraps that same list, so the ads
 * and the calls stay in the order the screen shows. loadFirstPage asks for page 0 and replaces the
 * list; performLoadMoreData asks for the next page and appends to it. Both callbacks first check
 * for a refusal, then hand the "calls" array and the builder to the base class. The mode is fixed
 * at construction and is part of every URL.
 */
package com.obvaria.videochat.warehouses;

import android.content.Context;
import android.text.TextUtils;

import com.obvaria.videochat.pojos.VideoChatCallHistoryItem;
import com.obvaria.videochat.pojos.builder.VideoChatCallHistoryItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * Paginated list of the user's past direct calls, read from videochat/call_history/{mode}/{page}.
 * The mode picks the tab: MODE_ALL every call, MODE_MISSED the calls nobody answered,
 * MODE_MATCHES the calls with users the user has matched.
 */
public class VideoChatCallHistoryWarehouse extends BasePaginatedWarehouse<VideoChatCallHistoryItem> {

    public static final int MODE_ALL = 0;
    public static final int MODE_MISSED = 1;
    public static final int MODE_MATCHES = 2;

    private static final String URL = "videochat/call_history/";
    private static final String KEY_CALLS = "calls";

    private final Context mContext;
    private final int mMode;
    private final VideoChatCallHistoryItemBuilder mBuilder;
    private final List<VideoChatCallHistoryItem> mCalls;
    private final ListAdBoard<VideoChatCallHistoryItem> mAdBoard;

    /**
     * Modes other than MODE_MISSED and MODE_MATCHES read every call.
     */
    public VideoChatCallHistoryWarehouse(Context context, int mode, VideoChatCallHistoryItemBuilder builder) {
        // The application context is kept rather than the one passed in, so holding the warehouse
        // does not hold an activity.
        mContext = context.getApplicationContext();
        // Any other value, such as 5 or -1, becomes MODE_ALL, so the URL then starts
        // "videochat/call_history/0/".
        mMode = (mode == MODE_MISSED || mode == MODE_MATCHES) ? mode : MODE_ALL;
        mBuilder = builder;
        mCalls = new ArrayList<>();
        // The board gets the same list instance that replaceData and appendData fill, so it sees
        // every page as it arrives.
        mAdBoard = ListAdBoard.getInstance(mCalls, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_VIDEO_CHAT_CALL_HISTORY);
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public ListAdBoard<VideoChatCallHistoryItem> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public boolean isInitialized() {
        // True once at least one call is loaded, so a user with no calls stays uninitialized.
        return !mCalls.isEmpty();
    }

    @Override
    protected void selfDestruct(int reason) {
    }

    @Override
    protected void loadFirstPage(boolean isCallFromUser) {
        // Mode MODE_MISSED gives "videochat/call_history/1/0".
        sendVolleyRequestToServer(0, URL + mMode + "/" + 0, null, mRefreshDataCallback, isCallFromUser);
    }

    @Override
    public void performLoadMoreData() {
        sendVolleyRequestToServer(0, URL + mMode + "/" + getNextPage(), null, mLoadMoreDataCallback);
    }

    /**
     * A refusal comes without the list and with a flash, shown on the application context since
     * no screen may be listening any more.
     */
    private void showRefusal(JSONObject response) {
        // For example, {"flash":"..."} with no "calls" key shows the flash as a toast. A response
        // that has the list, or an empty flash, shows nothing.
        if (!response.has(KEY_CALLS) && !TextUtils.isEmpty(response.optString("flash"))) {
            ContextUtils.showToast(mContext, response.optString("flash"));
        }
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            // The append and onMoreDataLoaded still run after a refusal.
            showRefusal(response);
            appendData(mCalls, response, KEY_CALLS, mBuilder, isForever, isCache, mAdBoard);
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isForever, boolean isCache) {
            showRefusal(response);
            replaceData(mCalls, response, KEY_CALLS, mBuilder, isForever, isCache, mAdBoard);
            onDataRefreshed();
        }
    };
}

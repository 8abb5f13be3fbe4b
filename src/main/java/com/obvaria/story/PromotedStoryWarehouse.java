/*
 * Keeps the promoted story list, fetching the first page and later pages from story/promoted/ and
 * merging them into the inherited mStories list through inherited helpers. A refresh replaces the
 * list and also records account state from the same response: whether adding stories is allowed,
 * the coin cost, the coin balance and the verified flag. A load-more only appends and advances the
 * pagination cursor. Self-destruction cancels pending requests and drops the factory's cached
 * instance.
 */
package com.obvaria.story;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.StoryItem;

import java.util.HashMap;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;

public class PromotedStoryWarehouse extends AStoryWarehouse {

    private static final String URL = "story/promoted/";

    /**
     * Both ad boards wrap the same mStories list, one notifying the list adapter and one the pager
     * adapter, and both are passed to every replace and append.
     */
    private ListAdBoard<StoryItem> mAdBoard;
    private ListAdBoard<StoryItem> mPagerAdBoard;

    private final ObjectBuilder<StoryItem> mBuilder;

    private boolean mAddStoryEnabled;
    private int mRequiredCoinToAddVideo;
    private int mExistingCoin;
    private boolean mUserVerified;
    /**
     * Cursor from the latest response, sent back unchanged on the next load-more; it stays null
     * until a response arrives.
     */
    private String mPaginationParams;

    private boolean mInitialized;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
            replaceData(mStories, response, "stories", mBuilder, isDiff, isRefreshed, mAdBoard, mPagerAdBoard);
            // A missing add_story_enabled counts as enabled, while the coin and verified fields
            // fall back to 0 and false.
            mAddStoryEnabled = response.optBoolean("add_story_enabled", true);
            mRequiredCoinToAddVideo = response.optInt("required_coin_to_add_story");
            mExistingCoin = response.optInt("total_user_coins");
            mUserVerified = response.optBoolean("verified");
            mPaginationParams = response.optString("pagination_params");
            // Set after the fields above, so a caller that sees isInitialized true also finds them
            // filled in.
            mInitialized = true;
            onDataRefreshed();
        }

    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
            appendData(mStories, response, "stories", mBuilder, isDiff, isRefreshed, mAdBoard, mPagerAdBoard);
            mPaginationParams = response.optString("pagination_params");
            onMoreDataLoaded();
        }

    };

    public PromotedStoryWarehouse(ObjectBuilder<StoryItem> builder) {
        mBuilder = builder;
        mAdBoard = ListAdBoard.getInstance(mStories, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_PROMOTED_STORIES);
        mPagerAdBoard = ListAdBoard.getInstance(mStories, mPagerAdapterNotifiable, ListAdBoardAddress.PAGER_PROMOTED_STORIES);
    }

    @Override
    protected void loadFirstPage(boolean checkForUpdates) {
        sendVolleyRequestToServer(Request.Method.GET, URL, null, mRefreshDataCallback, checkForUpdates);
    }

    @Override
    protected void selfDestruct(int reason) {
        cancelVolleyRequests();
        // Clearing the factory's reference makes the next getInstance build a fresh warehouse
        // instead of returning this cancelled one.
        ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().destruct();
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isAddStoryEnabled() {
        return mAddStoryEnabled;
    }

    public int getRequiredCoinToAddVideo() {
        return mRequiredCoinToAddVideo;
    }

    public int getExistingCoin() {
        return mExistingCoin;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    @Override
    public ListAdBoard<StoryItem> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public ListAdBoard<StoryItem> getPagerAdBoard() {
        return mPagerAdBoard;
    }

    @Override
    protected void performLoadMoreData() {
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("pagination_params", mPaginationParams);
        // Unlike loadFirstPage, this request passes no checkForUpdates flag.
        sendVolleyRequestToServer(Request.Method.GET, URL, params,  mLoadMoreDataCallback);
    }
    
}

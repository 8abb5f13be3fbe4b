/*
 * Loads one user's stories from "story/list_user/<userId>/" into the inherited mStories list,
 * which two ad boards wrap. One board notifies the RecyclerView adapter and the other notifies the
 * pager adapter. A refresh replaces the stories and records the total story points and a
 * pagination token. Load-more sends the stored token back as a parameter and appends the returned
 * stories. Each instance is cached by user id in the factory and removes itself from that cache in
 * selfDestruct.
 */
package com.obvaria.story;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.StoryItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;

public class UserStoryWarehouse extends AStoryWarehouse {

    private final static String URL_STORY_LIST = "story/list_user/";

    private final ObjectBuilder<StoryItem> mBuilder;
    private String mUserId;
    private ListAdBoard<StoryItem> mAdBoard;
    private ListAdBoard<StoryItem> mPagerAdBoard;
    private int mTotalPoints;
    private String mPaginationParams;

    public UserStoryWarehouse(ObjectBuilder<StoryItem> builder, String userId) {
        mBuilder = builder;
        // Both boards share mStories, so list and pager show the same stories, each with its own
        // ad placement.
        mAdBoard = ListAdBoard.getInstance(mStories, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_USER_STORIES);
        mPagerAdBoard = ListAdBoard.getInstance(mStories, mPagerAdapterNotifiable, ListAdBoardAddress.PAGER_USER_STORIES);
        mUserId = userId;
    }

    @Override
    public boolean isInitialized() {
        return !mStories.isEmpty();
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean success, boolean internetRequired) {
            replaceData(mStories, response, "stories", mBuilder, success, internetRequired, mAdBoard, mPagerAdBoard);
            // optInt yields 0 when "story_points" is absent.
            mTotalPoints = response.optInt("story_points");
            // The token is kept as received and sent back unchanged by performLoadMoreData.
            mPaginationParams = response.optString("pagination_params");

            // Only the list board's placements are invalidated here. The pager board is passed to
            // replaceData but not invalidated.
            mAdBoard.getStrategy().invalidateAll();

            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean success, boolean internetRequired) {
            appendData(mStories, response, "stories", mBuilder, success, internetRequired, mAdBoard, mPagerAdBoard);
            // The token is replaced on each page so that the next request continues after the
            // stories just appended.
            mPaginationParams = response.optString("pagination_params");

            onMoreDataLoaded();
        }
    };

    @Override
    protected void loadFirstPage(boolean withDelay) {
        sendVolleyRequestToServer(Request.Method.GET, URL_STORY_LIST + mUserId + "/", null, mRefreshDataCallback, withDelay);
    }

    @Override
    protected void performLoadMoreData() {
        final Map<String, String> parameters = new HashMap<String, String>(1);
        // This relies on the token stored by an earlier response. Before any response arrives, the
        // token is still null.
        parameters.put("pagination_params", mPaginationParams);
        sendVolleyRequestToServer(Request.Method.GET, URL_STORY_LIST + mUserId + "/", parameters, mLoadMoreDataCallback);
    }

    @Override
    protected void selfDestruct(int flag) {
        ObvaRiaApplication.getInstance().getStoryListUserWarehouseFactory().removeInstance(mUserId);
    }

    public int getTotalPoints() {
        return mTotalPoints;
    }

    public boolean isOwner() {
        // Returns true when this warehouse belongs to the user id held in the current session
        // preferences.
        return mUserId.equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
    }

    @Override
    public ListAdBoard<StoryItem> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public ListAdBoard<StoryItem> getPagerAdBoard() {
        return mPagerAdBoard;
    }
}

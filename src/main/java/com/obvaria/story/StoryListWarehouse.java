/*
 * Loads the story list from the "story/list/" endpoint, replacing it with the first page and
 * appending later pages, and keeps the story-posting metadata that comes with the first page.
 * Callers set the filter and notification story ids before loading, because loadFirstPage reads
 * those fields when it builds the query. The refresh callback stores a pagination token, and
 * performLoadMoreData sends it back so the server can continue from there. Both ad boards are
 * built on the same inherited mStories list, one for the list view and one for the pager.
 * selfDestruct drops the factory's cached instance.
 */
package com.obvaria.story;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.StoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;

public class StoryListWarehouse extends AStoryWarehouse {

    /**
     * Relative path used for both the first page and later pages; the two requests differ only by
     * the pagination_params value.
     */
    private static final String URL_STORY_LIST = "story/list/";

    private final ObjectBuilder<StoryItem> mBuilder;
    private ListAdBoard<StoryItem> mAdBoard;
    private ListAdBoard<StoryItem> mPagerAdBoard;

    private Map<String, String> mRequestParams;
    private String filterParam;
    private String notificationStoryIdsParam;

    private boolean addStoryEnabled;
    private boolean mUserVerified;
    private ArrayList<String> mNotifIdsExist;
    private int mRequiredCoinToAddVideo;
    private int mExistingCoin;
    private String mPaginationParams;

    public StoryListWarehouse(ObjectBuilder<StoryItem> builder) {
        mBuilder = builder;
        // The list board and the pager board wrap the same mStories list, each with its own
        // notifiable, so a change to the stories reaches both adapters.
        mAdBoard = ListAdBoard.getInstance(
                mStories,
                mRecyclerViewAdapterNotifiable,
                ListAdBoardAddress.LIST_STORIES);
        mPagerAdBoard = ListAdBoard.getInstance(
                mStories,
                mPagerAdapterNotifiable,
                ListAdBoardAddress.PAGER_STORIES);
        mNotifIdsExist = new ArrayList<>();
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.mRequestParams = requestParams;
    }

    public void applyFilterParam(String filterParam) {
        this.filterParam = filterParam;
    }

    /**
     * Converts the ids into JSON array text, so {"12", "34"} becomes ["12","34"], which
     * loadFirstPage then sends as notifStoryIds.
     */
    public void initiateNotificationParams(String[] storyIds) {
        //convert String[] to JSON Array
        JSONArray jsonArray = new JSONArray(Arrays.asList(storyIds));
        this.notificationStoryIdsParam = jsonArray.toString();
    }

    @Override
    public boolean isInitialized() {
        // Counts as initialized only once at least one story is held, so an empty first page
        // leaves it uninitialized.
        return !mStories.isEmpty();
    }

    @Override
    protected void loadFirstPage(boolean forceServer) {
        Map<String, String> params = new HashMap<>();
        if (this.filterParam != null) {
            params.put("filter", this.filterParam);
        }
        if (this.notificationStoryIdsParam != null) {
            params.put("notifStoryIds", this.notificationStoryIdsParam);
            // When notification ids are set, the caller's forceServer value is replaced with
            // false.
            forceServer = false;
        }
        sendVolleyRequestToServer(
                Request.Method.GET,
                URL_STORY_LIST,
                params,
                mRefreshDataCallback,
                forceServer);
    }

    @Override
    protected void performLoadMoreData() {

        Map<String, String> params = new HashMap<>();
        if (this.filterParam != null) {
            params.put("filter", this.filterParam);
        }
        // Before any first-page response this puts null. After a response that lacked the key,
        // optString has stored an empty string, so that is what gets sent.
        params.put("pagination_params", mPaginationParams);
        sendVolleyRequestToServer(
                Request.Method.GET,
                URL_STORY_LIST,
                params,
                mLoadMoreDataCallback);
    }

    @Override
    protected void selfDestruct(int prefetchRemaining) {
        // Clearing the factory's reference makes the next getInstance build a fresh warehouse with
        // empty state.
        ObvaRiaApplication.getInstance().getStoryListWarehouseFactory().removeInstance();
    }

    /*---------------------
    Public Methods
    --------------------*/

    public boolean isAddStoryEnabled() {
        return addStoryEnabled;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    /**
     * Returns the live list, which each refresh clears and refills, so a caller holding it sees
     * later changes.
     */
    public ArrayList<String> getNotifIdsExist() {
        return mNotifIdsExist;
    }

    public int getRequiredCoinToAddVideo() {
        return mRequiredCoinToAddVideo;
    }

    public int getExistingCoin() {
        return mExistingCoin;
    }

    @Override
    public ListAdBoard<StoryItem> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public ListAdBoard<StoryItem> getPagerAdBoard() {
        return mPagerAdBoard;
    }

    /*---------------------
    Callback Methods
    --------------------*/

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback
            = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject, boolean isForced, boolean finished) {
            // Passes both ad boards so each one sees the replaced list.
            replaceData(mStories, jsonObject, "stories",
                    mBuilder, isForced, finished, mAdBoard, mPagerAdBoard);
            addStoryEnabled = jsonObject.optBoolean("add_story_enabled");
            mRequiredCoinToAddVideo = jsonObject.optInt("required_coin_to_add_story");
            mExistingCoin = jsonObject.optInt("total_user_coins");
            mUserVerified = jsonObject.optBoolean("verified");
            // optString gives an empty string when the key is absent, and performLoadMoreData
            // would then send it as is.
            mPaginationParams = jsonObject.optString("pagination_params");
            JSONArray jArray = jsonObject.optJSONArray("notifIdsExist");
            // Cleared before refilling so ids from an earlier response don't stay. optString also
            // turns numeric ids into their text form.
            mNotifIdsExist.clear();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    mNotifIdsExist.add(jArray.optString(i));
                }
            }
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback
            = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isExhausted) {
            appendData(mStories, response, "stories",
                    mBuilder, fromCache, isExhausted, mAdBoard, mPagerAdBoard);
            // Each appended page replaces the token, so the next load-more continues from it.
            // Flags and coin counts are refreshed only by the first-page callback.
            mPaginationParams = response.optString("pagination_params");
            onMoreDataLoaded();
        }
    };
}

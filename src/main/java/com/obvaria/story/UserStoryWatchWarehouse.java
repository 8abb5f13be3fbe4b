/*
 * Keeps a paginated list of the users who viewed one story, loaded page by page with Volley GET
 * requests to "story/views/<storyId>/<page>". The first page is always requested as page "0" and
 * replaces the list. Later pages are appended, and both paths read the "users" array through the
 * builder. The same list object is wrapped by a ListAdBoard, and the adapter reads it through that
 * board, so appendData and replaceData change what is shown. A refresh also records any privacy
 * refusal from the server. selfDestruct removes the instance from the application's factory.
 */
package com.obvaria.story;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * Instances are created and cached per story id by UserStoryWatchWarehouseFactory, so every screen
 * for one story shares the same loaded pages.
 */
class UserStoryWatchWarehouse<T extends IUserItem & IRemovable> extends BasePaginatedWarehouse<T> {

    private static final String URL = "story/views/";

    private final String mStoryId;

    /**
     * Never reassigned: the same list is handed to the ad board in the constructor and filled in
     * place by appendData and replaceData.
     */
    private List<T> mWatcherList;
    private ListAdBoard<T> mAdBoard;

    private String url;
    private ObjectBuilder<T> mBuilder;

    private String mPrivacyError;
    
    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean hasError, boolean isFromCache) {
            // The page number comes from getNextPage() in performLoadMoreData; onMoreDataLoaded
            // runs only after the new rows are in the shared list.
            appendData(mWatcherList, response, "users", mBuilder, hasError, isFromCache, mAdBoard);
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean hasError, boolean isFromCache) {
            // Only a present "privacy" that reads false refuses the list; its flash is the message.
            mPrivacyError = !response.isNull("privacy") && !response.optBoolean("privacy") ? response.optString("flash") : null;
            // The list is replaced first; invalidateAll then resets the ad board strategy's state,
            // which was built for the previous contents, before onDataRefreshed notifies
            // listeners.
            replaceData(mWatcherList, response, "users", mBuilder, hasError, isFromCache, mAdBoard);
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    public UserStoryWatchWarehouse(String storyId, ObjectBuilder<T> builder) {
        mStoryId = storyId;
        mWatcherList = new ArrayList<T>();
        mAdBoard = ListAdBoard.getInstance(mWatcherList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_USER_STORY_WATCHES);
        // For example, storyId "42" gives "story/views/42/", and the first request goes to
        // "story/views/42/0".
        this.url = URL + storyId + "/";
        mBuilder = builder;
    }

    public List<T> getWatchers() {
        return mWatcherList;
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public boolean isInitialized() {
        // A refresh that returns no users leaves this false, including a privacy refusal.
        return !mWatcherList.isEmpty();
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, url + getNextPage(), null, mLoadMoreDataCallback);
    }

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        // forceRefresh is passed through to the request helper, which has no more-data variant.
        sendVolleyRequestToServer(Request.Method.GET, url + "0", null, mRefreshDataCallback, forceRefresh);
    }

    @Override
    protected void selfDestruct(int reason) {
        // The reason is not used; dropping the map entry means the next getInstance for this story
        // builds a fresh, empty warehouse.
        ObvaRiaApplication.getInstance().getUserStoryWatchWarehouseFactory().removeInstance(mStoryId);
    }

    /**
     * Null unless the last refresh reported privacy false; the fragment shows a non-empty value on
     * its empty screen.
     */
    public String getPrivacyError() {
        return mPrivacyError;
    }
    
    @Override
    public String toString() {
        return super.toString() + ", mStoryId=" + mStoryId + ", mWatcherList.size()=" + mWatcherList.size();
    }
}

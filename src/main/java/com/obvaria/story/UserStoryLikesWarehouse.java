/*
 * Loads and keeps the users who liked one story, page by page, from "story/likes/<storyId>/<page>"
 * into mWatcherList, which the ad board wraps. A refresh fetches page 0, replaces the list and
 * records any privacy refusal. Load-more appends the next page. Each instance is cached by story
 * id in the factory and removes itself from that cache in selfDestruct.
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

public class UserStoryLikesWarehouse<T extends IUserItem & IRemovable> extends BasePaginatedWarehouse<T> {

    private static final String URL = "story/likes/";

    private final String mStoryId;
    /**
     * The same list object is handed to the ad board and is filled in place by replaceData and
     * appendData, so the board always sees the current users.
     */
    private List<T> mWatcherList;
    private ListAdBoard<T> mAdBoard;
    private ObjectBuilder<T> mBuilder;
    private String url;
    private String mPrivacyError;

    public UserStoryLikesWarehouse(String storyId, ObjectBuilder<T> builder) {
        mStoryId = storyId;
        mWatcherList = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mWatcherList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_USER_STORY_LIKES);
        // For example, story id "abc" gives "story/likes/abc/", and the first page request then
        // becomes "story/likes/abc/0".
        url = URL + mStoryId + "/";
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
        // Initialized means at least one user is held, so an empty result, such as a privacy
        // refusal with no users, counts as not initialized.
        return !mWatcherList.isEmpty();
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean success, boolean internetRequired) {
            // Only the refresh callback updates the privacy message. Later pages leave it as it
            // was.
            appendData(mWatcherList, response, "users", mBuilder, success, internetRequired, mAdBoard);

            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean success, boolean internetRequired) {
            // Only a present "privacy" that reads false refuses the list; its flash is the message.
            mPrivacyError = !response.isNull("privacy") && !response.optBoolean("privacy") ? response.optString("flash") : null;
            replaceData(mWatcherList, response, "users", mBuilder, success, internetRequired, mAdBoard);

            // After the whole list is replaced, all ad placements are invalidated so they are
            // recomputed for the new contents.
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    @Override
    protected void performLoadMoreData() {
        // The page number comes from the base class's getNextPage and is appended to the story
        // URL.
        sendVolleyRequestToServer(Request.Method.GET, url + getNextPage(), null, mLoadMoreDataCallback);
    }

    @Override
    protected void loadFirstPage(boolean withDelay) {
        // A refresh always starts again from page "0".
        sendVolleyRequestToServer(Request.Method.GET, url + "0", null, mRefreshDataCallback, withDelay);
    }

    @Override
    protected void selfDestruct(int flag) {
        // Dropping the cache entry makes the next getInstance for this story build a fresh
        // warehouse.
        ObvaRiaApplication.getInstance().getUserStoryLikesWarehouseFactory().removeInstance(mStoryId);
    }

    public String getPrivacyError() {
        return mPrivacyError;
    }

    @Override
    public String toString() {
        return super.toString() + ", mStoryId=" + mStoryId + ", mWatcherList.size()=" + mWatcherList.size();
    }
}

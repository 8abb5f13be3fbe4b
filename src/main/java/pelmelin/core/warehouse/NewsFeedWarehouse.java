/*
 * Keeps a paginated news feed of actions, plus an optional hidden-dialog JSON object that comes
 * with each page. Page 0 arrives through the refresh callback, which replaces the list and resets
 * ad positions; later pages arrive through the load-more callback, which appends. Both requests
 * send format=api. Each response overwrites the hidden dialog, so it reflects whichever page
 * arrived last.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

public class NewsFeedWarehouse<T> extends BasePaginatedWarehouse<T> {

    /**
     * Null when the latest response has no "hiddenDialogJSON" object.
     */
    private JSONObject mHiddenDialogJSON;
    /**
     * The ad board holds this same instance, so updates mutate it in place.
     */
    private List<T> mNewsFeedList;
    private ListAdBoard<T> mAdBoard;
    private final ObjectBuilder<T> mBuilder;

    public NewsFeedWarehouse(ObjectBuilder<T> builder) {
        this.mBuilder = builder;
        mNewsFeedList = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mNewsFeedList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_NEWS_FEED);
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    protected void selfDestruct(int refCount) {

    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mClearNotificationsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isLastTimeReturningData) {
            refreshData();
        }
    };

    @Override
    protected void loadFirstPage(boolean isPullToRefresh) {
        Map<String, String> params = new HashMap<>(1);
        params.put("format", "api");
        // Page 0 is requested through the refresh callback, so it replaces rather than appends.
        sendVolleyRequestToServer(0, "news/all/0", params, mRefreshCallback, isPullToRefresh);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            appendData(mNewsFeedList, response, "actions", mBuilder, fromCache, isCacheReturnFinal, mAdBoard);
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            onMoreDataLoaded();
        }
    };

    @Override
    protected void performLoadMoreData() {
        Map params = new HashMap<>(1);
        params.put("format", "api");
        // The next page number comes from the paginated base class and is appended to the path.
        sendVolleyRequestToServer(0, "news/all/" + getNextPage(), params, mLoadMoreDataCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            replaceData(mNewsFeedList, response, "actions", mBuilder, fromCache, isCacheReturnFinal, mAdBoard);
            // Ad slots were placed against the previous list, so they are invalidated after
            // replacement.
            mAdBoard.getStrategy().invalidateAll();
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            onDataRefreshed();
        }

    };

    @Override
    public boolean isInitialized() {
        // An empty feed reads as uninitialized, even after a load that returned no actions.
        return !mNewsFeedList.isEmpty();
    }

    @Override
    public String toString() {
        return super.toString() +
                ", mNewsFeedList.size()=" + mNewsFeedList.size();
    }

    public JSONObject getHiddenDialogJSON() {
        return mHiddenDialogJSON;
    }

}

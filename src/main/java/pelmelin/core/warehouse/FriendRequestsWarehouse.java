/*
 * Keeps the session user's received friend requests in one list that the ad board shares. The
 * first page replaces the list and later pages append to it, using the next page number the base
 * class keeps. Accepting and declining both go through answerFriendRequest, which sends the user
 * id to the accept or reject path. The request can be removed from the list before the answer or
 * after it. After an accept, the friend and profile warehouses are refreshed. If the server
 * refuses a request that was already removed, the whole list is reloaded from the first page.
 */
package pelmelin.core.warehouse;

import android.text.TextUtils;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * The friend requests the session user received, paged from friend/requests/{page}. Answering a
 * request takes it off the list.
 */
public class FriendRequestsWarehouse<T extends IUserItem> extends BasePaginatedWarehouse<T> {

    private static final String TAG = "FriendRequestsWarehouse";
    /**
     * The page number is appended directly, so the first page is "friend/requests/0".
     */
    private static final String URL = "friend/requests/";
    private static final String URL_ACCEPT = "friend/accept/";
    private static final String URL_REJECT = "friend/reject/";

    private final ObjectBuilder<T> mBuilder;
    private final List<T> mRequests;
    /**
     * Built over mRequests itself, so ads are placed among the very items this class adds and
     * removes.
     */
    private final ListAdBoard<T> mAdBoard;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            replaceData(mRequests, response, "users", mBuilder, fromCache, isFinal, mAdBoard);
            // Ad positions chosen for the old list are dropped once the list has been replaced.
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            appendData(mRequests, response, "users", mBuilder, fromCache, isFinal, mAdBoard);
            onMoreDataLoaded();
        }
    };

    public FriendRequestsWarehouse(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mRequests = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mRequests, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_FRIEND_REQUESTS);
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        // Only the first page may be answered from cache; later pages are always fetched.
        sendVolleyRequestToServer(Request.Method.GET, URL + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL + getNextPage(), null, mLoadMoreDataCallback);
    }

    /**
     * With waitForResponse false the request leaves the list at once and comes back only if the
     * server refuses; with true it leaves when the server has accepted.
     */
    public void acceptFriendRequest(T item, boolean waitForResponse) {
        answerFriendRequest(URL_ACCEPT, item, waitForResponse, true);
    }

    public void declineFriendRequest(T item, boolean waitForResponse) {
        answerFriendRequest(URL_REJECT, item, waitForResponse, false);
    }

    /**
     * The path ends in the requester's user id, e.g. "friend/accept/42". The accepted flag only
     * decides whether other warehouses refresh afterwards.
     */
    private void answerFriendRequest(String url, final T item, final boolean waitForResponse, final boolean accepted) {
        if (!waitForResponse) {
            // The item leaves before the request is sent, so the screen reacts at once.
            removeItem(item);
        }
        sendVolleyRequestToServer(Request.Method.GET, url + item.getUserId(), null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
                        // A non-empty flash is shown whether or not the answer is a success.
                        String flash = response.optString("flash");
                        if (!TextUtils.isEmpty(flash)) {
                            displayFlash(flash);
                        }
                        if (response.optBoolean("success")) {
                            if (waitForResponse) {
                                removeItem(item);
                            }
                            if (accepted) {
                                // The new friend shows in the friends list and the friend count.
                                VLCoreApplication.getInstance().getFriendWarehouseFactory().refresh();
                                VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
                            }
                        } else if (!waitForResponse) {
                            // The request was taken off too early; the server's list puts it back.
                            refreshData();
                        }
                    }
                });
    }

    private void removeItem(T item) {
        // The item is looked up by position at call time. An item already gone, for example after
        // a refresh, is skipped, so a second removal does nothing.
        int position = mRequests.indexOf(item);
        if (position >= 0) {
            mRequests.remove(position);
            notifyRemoved(position);
        }
    }

    /**
     * The session user's requests stay for the session; the factory drops them on logout.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
    }

    @Override
    public boolean isInitialized() {
        // Stays false after a load that returned no requests, since only a non-empty list counts.
        return !mRequests.isEmpty();
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public String toString() {
        return super.toString() + ", mRequests.size()=" + mRequests.size();
    }
}

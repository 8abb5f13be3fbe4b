/*
 * Loads one user's wall from the server page by page, keeps the items in a list shared with a list
 * ad board, and lets the user post to or remove entries from that wall. The first page always
 * replaces the list and resets ad positions; later pages are appended through the base class's
 * loadMoreData, which calls performLoadMoreData with the page number from the previous response.
 * Deleting sends an unshare request and removes the matching entry on success, while posting
 * reloads from the first page when the server returns no flash message. selfDestruct cancels
 * pending requests and drops this instance from the application's factory, keyed by user id.
 */
package pelmelin.core.warehouse;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IWallItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

public class WallWarehouse<T extends IWallItem> extends BasePaginatedWarehouse<T> {

    private static final String URL = "wall/view/";

    private static final Object URL_UNSHARE = "wall/unshare/";

    private final String mUrl;

    private final String mUserId;

    private final ObjectBuilder<T> mBuilder;

    private final List<T> mEntries = new ArrayList<>();

    private final ListAdBoard<T> mAdBoard;

    public WallWarehouse(String userId, ObjectBuilder<T> builder) {
        super();
        mUserId = userId;
        mBuilder = builder;
        // Base URL for this wall; for user id "42" it is "wall/view/42/", and a page number is
        // appended per request, such as "wall/view/42/3".
        mUrl = URL + userId+ "/";
        // The ad board works on the same mEntries list, so items added or replaced by the append
        // and replace helpers are what its strategy counts.
        mAdBoard = ListAdBoard.getInstance(mEntries, mRecyclerViewAdapterNotifiable,
                ListAdBoardAddress.LIST_WALL);
    }

    @Override protected void performLoadMoreData() {
        // loadMoreData in the base class has already checked that no load is running and that the
        // next page is not NO_PAGE.
        sendVolleyRequestToServer(Request.Method.GET, mUrl + getNextPage(), null, mLoadMoreDataListener);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override public void onResponse(JSONObject response, boolean networkError, boolean cached) {
            // On a network error appendData leaves the list untouched, but onMoreDataLoaded still
            // runs so the in-progress flag is cleared and a later load can start.
            appendData(mEntries, response, "wall_items", mBuilder, networkError, cached, mAdBoard);
            onMoreDataLoaded();
        }
    };

    @Override protected void loadFirstPage(boolean cached) {
        // Always requests page 0; the response's next_page then restarts paging from there.
        sendVolleyRequestToServer(Request.Method.GET, mUrl + "0", null, mRefreshDataListener, cached);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean networkError, boolean cached) {
            replaceData(mEntries, response, "wall_items",  mBuilder, networkError, cached, mAdBoard);
            // After the list is replaced, all previously computed ad slots are invalidated so they
            // are rebuilt for the new contents.
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    public void deleteWallComment(T item) {
        final String entityId = item.getId();
        // Builds "wall/unshare/<entityId>/<session user id>"; concatenating the Object constant
        // with a String yields a String.
        sendVolleyRequestToServer(Request.Method.GET, (URL_UNSHARE + entityId + "/" +
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId()),
                null, mDeleteWallCommentListener);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mDeleteWallCommentListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean networkError, boolean cached) {
                    // A response without a flash message is treated as a failure and shows the
                    // generic error text.
                    if(response.has("flash") && !response.isNull("flash")) {
                        displayFlash(response.optString("flash"));
                        if (response.optBoolean("success")) {
                            // Removes only the first entry whose id equals the server's "result"
                            // value, and returns at once because removal shifts the later indexes.
                            String entityId = response.optString("result");
                            for (int i = 0; i < mEntries.size(); i++) {
                                if (mEntries.get(i).getId().equals(entityId)) {
                                    mEntries.remove(i);
                                    notifyRemoved(i);
                                    return;
                                }
                            }
                        }
                    } else {
                        displayFlash(R.string.error);
                    }
                }
            };

    public void sendComment(String text) {
        Map<String, String> params = new HashMap<>(3);
        params.put("text", text);
        // object_id is the owner of this wall, so the comment is posted to the wall being viewed.
        params.put("object_id", mUserId);
        params.put("save", "1");
        sendVolleyRequestToServer(Request.Method.POST, "wall/share", params, mPostCommentListener);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mPostCommentListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean networkError, boolean cached) {
                    // A flash message is shown instead of refreshing; only a response without one
                    // reloads the wall so the new comment appears.
                    if (response.has("flash") && !response.isNull("flash")) {
                        displayFlash(response.optString("flash"));
                    } else {
                        refreshData();
                    }
                }
            };

    @Override protected void selfDestruct(int code) {
        cancelVolleyRequests();
        VLCoreApplication.getInstance().getWallWarehouseFactory().destruct(mUserId);
    }

    @Override public boolean isInitialized() {
        // An empty wall counts as not initialized, even after a successful load.
        return !mEntries.isEmpty();
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }
}

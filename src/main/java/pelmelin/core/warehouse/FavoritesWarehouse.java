package pelmelin.core.warehouse;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * A paged list of people: the users who liked a user (likes) or the session user's favorite
 * people. The url holds everything before the page number, e.g. "like/view_likes/42/" gives
 * "like/view_likes/42/0" for the first page. Hidden items open the server's hiddenDialogJSON.
 */
public class FavoritesWarehouse<T> extends BasePaginatedWarehouse<T> {

    private static final String TAG = "FavoritesWarehouse";

    private final String mUrl;
    private final String mListKey;
    /**
     * Whose likes these are; null for the favorite people of the session user.
     */
    private final String mUserId;
    private final ObjectBuilder<T> mBuilder;
    private final List<T> mItems;
    private final ListAdBoard<T> mAdBoard;
    private JSONObject mHiddenDialogJSON;
    private int mNewLikeCount;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            replaceData(mItems, response, mListKey, mBuilder, fromCache, isFinal, mAdBoard);
            mAdBoard.getStrategy().invalidateAll();
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            // Only the first page tells how many likes are new since the last look.
            mNewLikeCount = response.optInt("new_likes");
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            appendData(mItems, response, mListKey, mBuilder, fromCache, isFinal, mAdBoard);
            // Every page may carry the dialog; the latest one wins.
            if (response.has("hiddenDialogJSON")) {
                mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            }
            onMoreDataLoaded();
        }
    };

    public FavoritesWarehouse(String url, String listKey, String userId, ListAdBoardAddress address,
            ObjectBuilder<T> builder) {
        mUrl = url;
        mListKey = listKey;
        mUserId = userId;
        mBuilder = builder;
        mItems = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mItems, mRecyclerViewAdapterNotifiable, address);
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        sendVolleyRequestToServer(Request.Method.GET, mUrl + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, mUrl + getNextPage(), null, mLoadMoreDataCallback);
    }

    /**
     * The likes of another user are dropped with their last screen; the session user's own lists
     * stay for the session.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        if (mUserId != null) {
            VLCoreApplication.getInstance().getLikesWarehouseFactory().destruct(this, mUserId);
        }
    }

    @Override
    public boolean isInitialized() {
        return !mItems.isEmpty();
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    public JSONObject getHiddenDialogJSON() {
        return mHiddenDialogJSON;
    }

    public int getNewLikeCount() {
        return mNewLikeCount;
    }

    @Override
    public String toString() {
        return super.toString() + ", mUrl=" + mUrl + ", mItems.size()=" + mItems.size();
    }
}

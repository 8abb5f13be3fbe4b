package pelmelin.core.warehouse;

import com.android.volley.Request;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * The photos the session user keeps among the favorites, paged from favorite/photos/{page}. The
 * list lives for the whole session; the factory drops it on logout.
 */
public class FavoritePhotosWarehouse<T extends IUserPhoto> extends APhotosWarehouse<T> {

    private static final String TAG = "FavoritePhotosWarehouse";
    private static final String URL = "favorite/photos/";

    private final ObjectBuilder<T> mBuilder;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            replaceData(mPhotos, response, "photo_array", mBuilder, fromCache, isFinal, mAdBoard, mPagerAdBoard);
            // Ads placed for the previous list no longer fit the new one.
            mAdBoard.getStrategy().invalidateAll();
            mPagerAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            appendData(mPhotos, response, "photo_array", mBuilder, fromCache, isFinal, mAdBoard, mPagerAdBoard);
            onMoreDataLoaded();
        }
    };

    public FavoritePhotosWarehouse(ObjectBuilder<T> builder) {
        super(ListAdBoardAddress.LIST_FAVORITE_PHOTOS, ListAdBoardAddress.PAGER_FAVORITE_PHOTOS);
        mBuilder = builder;
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        sendVolleyRequestToServer(Request.Method.GET, URL + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL + getNextPage(), null, mLoadMoreDataCallback);
    }

    /**
     * Kept while the session lasts, so the favorites open at once the next time.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
    }

    @Override
    public boolean isInitialized() {
        return !mPhotos.isEmpty();
    }
}

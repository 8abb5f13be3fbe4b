/*
 * Loads one user's photos page by page, or a single photo when an order is given, into the shared
 * mPhotos list through the refresh, load-more and initialize callbacks. The URL prefix is built
 * once in the constructor and fixes the mode for the object's lifetime. A response whose privacy
 * key is present and false records its flash as a privacy error and sets the next page to -1, in
 * place of adding photos.
 */
package pelmelin.core.warehouse;

import android.text.TextUtils;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;

public class PhotosWarehouse<T extends IUserPhoto> extends APhotosWarehouse<T> {
    private static final String URL = "photo/page/";

    private String mUserId;
    private String mOrder;
    private String mUrl;
    private boolean mSinglePhoto;
    private String mPrivacyError;
    private JSONObject mHiddenDialogJSON;

    private final ObjectBuilder<T> mBuilder;

    public PhotosWarehouse(String userId, String order, ObjectBuilder<T> builder) {
        super(ListAdBoardAddress.LIST_PHOTOS, ListAdBoardAddress.PAGER_PHOTOS);
        mBuilder = builder;
        mUserId = userId;
        mOrder = order;
        mUrl = URL + userId + "/";
        // Example with userId 42: an empty order gives photo/page/42/-1/, so pages are
        // photo/page/42/-1/0, /1 and so on. Order 3 gives photo/page/42/3 with no trailing slash.
        if (TextUtils.isEmpty(order)) {
            mUrl += "-1/";
            mSinglePhoto = false;
        } else {
            mUrl += order;
            mSinglePhoto = true;
        }
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(0, mUrl + getNextPage(), null, mLoadMoreDataCallback);
    }

    @Override
    protected void loadFirstPage(boolean silent) {
        // The first page is always number 0, appended to the prefix.
        sendVolleyRequestToServer(0, mUrl + "0", null, mRefreshDataCallback, silent);
    }

    @Override
    protected void performInitialize() {
        // Single-photo mode fetches mUrl as it stands, and the reply is handled by
        // mInitializeCallback rather than the base class path.
        if (mSinglePhoto) {
            sendVolleyRequestToServer(0, mUrl, null, mInitializeCallback);
        } else {
            super.performInitialize();
        }
    }

    @Override
    protected void selfDestruct(int reason) {
        VLCoreApplication.getInstance().getPhotosWarehouseFactory().destruct(this, mUserId, mOrder);
    }

    @Override
    public boolean isInitialized() {
        // A recorded privacy error counts as initialized even while the list is empty.
        return mPrivacyError != null || !mPhotos.isEmpty();
    }

    public String getPrivacyError() {
        return mPrivacyError;
    }

    public JSONObject getHiddenDialogJSON() {
        return mHiddenDialogJSON;
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean resident, boolean changed) {
            // A missing privacy key counts as allowed; only an explicit false takes this branch.
            if (!response.isNull("privacy") && !response.optBoolean("privacy")) {
                mPrivacyError = response.optString("flash");
                setNextPage(-1);
            } else {
                appendData(mPhotos, response, "photo_array", mBuilder, resident, changed,
                        mAdBoard, mPagerAdBoard);
            }
            // This is read on every response, so a response without hiddenDialogJSON resets the
            // field to null.
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean resident, boolean changed) {
            if (!response.isNull("privacy") && !response.optBoolean("privacy")) {
                mPrivacyError = response.optString("flash");
                setNextPage(-1);
            } else {
                replaceData(mPhotos, response, "photo_array", mBuilder, resident, changed,
                        mAdBoard, mPagerAdBoard);
                // The ad board strategy is invalidated only when photos were actually replaced,
                // not on a privacy error.
                mAdBoard.getStrategy().invalidateAll();
            }
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            onDataRefreshed();
        }

    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mInitializeCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean resident, boolean changed) {
            // The photo object sits under photo_array, with the counts and the liked flag as its
            // siblings. Liked is true only for the integer 1.
            T photo = mBuilder.build(response.optJSONObject("photo_array"));
            photo.setLikeCount(response.optInt("like_count"));
            photo.setCommentCount(response.optInt("comment_count"));
            photo.setLiked(response.optInt("liked") == 1);
            // Afterwards the list holds exactly this one photo. notifyDataSetChanged runs before
            // onDataRefreshed.
            mPhotos.clear();
            mPhotos.add(photo);
            notifyDataSetChanged();
            onDataRefreshed();
        }

    };

    @Override
    public String toString() {
        return super.toString() +
                ", mUrl=" + mUrl +
                ", mOrder=" + mOrder +
                ", mUserId=" + mUserId +
                ", mSinglePhoto=" + mSinglePhoto +
                ",mPhotos.size()" + mPhotos.size()
                ;
    }
}

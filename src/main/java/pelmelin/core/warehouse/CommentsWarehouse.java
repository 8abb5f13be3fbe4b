package pelmelin.core.warehouse;

import android.text.TextUtils;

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
import pelmelin.core.model.IPhotoComment;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * The comments under one photo or video, paged from comment/list/{photo|video}/{id}/{page}.
 * Adding and deleting a comment also moves the comment count of the photo in the warehouses that
 * show it.
 */
public class CommentsWarehouse<T extends IPhotoComment & IRemovable> extends BasePaginatedWarehouse<T> {

    private static final String TAG = "CommentsWarehouse";

    /**
     * Comments of a photo in a user's album, of a photo stream photo, and of a video.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_PHOTO_STREAM = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String URL_LIST = "comment/list/";
    private static final String URL_ADD = "comment/add/";
    private static final String URL_DELETE = "comment/delete/";

    private final int mType;
    private final String mUserId;
    private final String mObjectId;
    private final String mOrder;
    /**
     * "photo/42/" or "video/42/": the object part of the list and add paths.
     */
    private final String mObjectPath;
    private final ObjectBuilder<T> mBuilder;
    private final List<T> mComments;
    private final ListAdBoard<T> mAdBoard;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            replaceData(mComments, response, "comments", mBuilder, fromCache, isFinal, mAdBoard);
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            appendData(mComments, response, "comments", mBuilder, fromCache, isFinal, mAdBoard);
            onMoreDataLoaded();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mSendCommentCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (response.optBoolean("success")) {
                increaseCommentCount(1);
                // The new comment comes with the first page, in the server's order.
                refreshData();
            } else if (!response.isNull("flash")) {
                displayFlash(response.optString("flash"));
            } else {
                displayFlash(R.string.error);
            }
        }
    };

    /**
     * @param userId the owner of the photo or video
     * @param objectId the photo or video id
     * @param order the photo's order when it was opened as a single photo, else null
     */
    public CommentsWarehouse(int type, String userId, String objectId, String order, ObjectBuilder<T> builder) {
        mType = type;
        mUserId = userId;
        mObjectId = objectId;
        mOrder = order;
        mBuilder = builder;
        mObjectPath = (type == TYPE_VIDEO ? "video/" : "photo/") + objectId + "/";
        mComments = new ArrayList<>();
        ListAdBoardAddress address;
        switch (type) {
            case TYPE_PHOTO_STREAM:
                address = ListAdBoardAddress.LIST_PHOTO_STREAM_COMMENTS;
                break;
            case TYPE_VIDEO:
                address = ListAdBoardAddress.LIST_VIDEO_COMMENTS;
                break;
            default:
                address = ListAdBoardAddress.LIST_COMMENTS;
                break;
        }
        mAdBoard = ListAdBoard.getInstance(mComments, mRecyclerViewAdapterNotifiable, address);
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        sendVolleyRequestToServer(Request.Method.GET, URL_LIST + mObjectPath + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL_LIST + mObjectPath + getNextPage(), null, mLoadMoreDataCallback);
    }

    public void sendComment(String text) {
        Map<String, String> params = new HashMap<>(2);
        params.put("text", text);
        params.put("owner_id", mUserId);
        sendVolleyRequestToServer(Request.Method.POST, URL_ADD + mObjectPath, params, mSendCommentCallback);
    }

    /**
     * The comment shows as being removed until the server answers; it leaves the list only when
     * the server has deleted it.
     */
    public void deleteComment(final T comment) {
        int position = mComments.indexOf(comment);
        if (position < 0) {
            return;
        }
        comment.setRemoving(true);
        notifyChanged(position);
        String url = URL_DELETE + (mType == TYPE_VIDEO ? "video/" : "photo/") + comment.getId();
        sendVolleyRequestToServer(Request.Method.GET, url, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
                // The list may have changed meanwhile, so the comment is looked up again.
                int position = mComments.indexOf(comment);
                if (response.optBoolean("success")) {
                    if (position >= 0) {
                        mComments.remove(position);
                        notifyRemoved(position);
                    }
                    increaseCommentCount(-1);
                } else {
                    comment.setRemoving(false);
                    if (position >= 0) {
                        notifyChanged(position);
                    }
                    String flash = response.optString("flash");
                    if (TextUtils.isEmpty(flash)) {
                        displayFlash(R.string.error);
                    } else {
                        displayFlash(flash);
                    }
                }
            }
        });
    }

    /**
     * The photo warehouses show the count under the photo; videos have no such warehouse here.
     */
    private void increaseCommentCount(int count) {
        if (mType == TYPE_PHOTO) {
            VLCoreApplication.getInstance().getPhotosWarehouseFactory()
                    .increaseCommentCount(mUserId, mOrder, mObjectId, count);
        } else if (mType == TYPE_PHOTO_STREAM
                && VLCoreApplication.getInstance().getPhotoStreamWarehouseFactory() != null) {
            VLCoreApplication.getInstance().getPhotoStreamWarehouseFactory()
                    .increaseCommentCount(mObjectId, count);
        }
    }

    /**
     * Comments are loaded afresh each time they are opened, so the instance goes with its last
     * screen.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        cancelVolleyRequests();
        switch (mType) {
            case TYPE_PHOTO_STREAM:
                VLCoreApplication.getInstance().getPhotoStreamCommentWarehouseFactory().destruct(mUserId, mObjectId, mOrder);
                break;
            case TYPE_VIDEO:
                VLCoreApplication.getInstance().getVideoCommentWarehouseFactory().destruct(mUserId, mObjectId, mOrder);
                break;
            default:
                VLCoreApplication.getInstance().getCommentWarehouseFactory().destruct(mUserId, mObjectId, mOrder);
                break;
        }
    }

    @Override
    public boolean isInitialized() {
        return !mComments.isEmpty();
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public String toString() {
        return super.toString() + ", mType=" + mType + ", mObjectId=" + mObjectId
                + ", mComments.size()=" + mComments.size();
    }
}

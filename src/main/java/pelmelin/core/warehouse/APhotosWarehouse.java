package pelmelin.core.warehouse;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedViewPagerWarehouse;
import pelmelin.core.warehouse.base.PaginatedWarehouseListener;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * A list of photos shown both as a grid and as a pager, with the actions the photo pager offers:
 * like, delete and set as profile photo. Subclasses decide where the photos come from and fill
 * mPhotos, which both ad boards wrap.
 */
public abstract class APhotosWarehouse<T extends IUserPhoto> extends BasePaginatedViewPagerWarehouse<T> {

    private static final String TAG = "APhotosWarehouse";
    private static final String URL_LIKE = "like/like/photo/";
    private static final String URL_DISLIKE = "like/dislike/photo/";
    private static final String URL_DELETE = "photo/delete/";
    private static final String URL_SET_AS_PROFILE_PHOTO = "photo/set_profile/";

    protected final List<T> mPhotos;
    protected final ListAdBoard<T> mAdBoard;
    protected final ListAdBoard<T> mPagerAdBoard;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLikePhotoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            // Same rule as the photo stream: "success" must be "1" and a flash must be present.
            // The local like state set by toggleLike stays as it is.
            if (response.isNull("flash") || response.isNull("success")
                    || !response.optString("success").equals("1")) {
                displayFlash(R.string.error);
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mDeletePhotoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (response.isNull("flash")) {
                displayFlash(R.string.error);
                return;
            }
            displayFlash(response.optString("flash"));
            // The photo count and maybe the profile photo of the owner changed.
            if (response.optBoolean("success")) {
                VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mSetAsProfilePhotoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (response.isNull("flash")) {
                displayFlash(R.string.error);
                return;
            }
            displayFlash(response.optString("flash"));
            if (response.optBoolean("success")) {
                VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
            }
        }
    };

    protected APhotosWarehouse(ListAdBoardAddress listAddress, ListAdBoardAddress pagerAddress) {
        mPhotos = new ArrayList<>();
        // Both boards wrap mPhotos, so it is changed in place and never reassigned.
        mAdBoard = ListAdBoard.getInstance(mPhotos, mRecyclerViewAdapterNotifiable, listAddress);
        mPagerAdBoard = ListAdBoard.getInstance(mPhotos, mPagerAdapterNotifiable, pagerAddress);
    }

    public List<T> getPhotos() {
        return mPhotos;
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public ListAdBoard<T> getPagerAdBoard() {
        return mPagerAdBoard;
    }

    /**
     * The like state and count change at once; the server answer only shows an error. With
     * notify false the caller redraws the photo itself.
     */
    public void toggleLike(int rawPosition, boolean notify) {
        T photo;
        try {
            photo = mPhotos.get(rawPosition);
        } catch (IndexOutOfBoundsException e) {
            notifyDataSetChanged();
            return;
        }
        if (photo.isLiked()) {
            sendVolleyRequestToServer(Request.Method.GET, URL_DISLIKE + photo.getId(), null, mLikePhotoCallback);
            photo.setLiked(false);
            photo.setLikeCount(photo.getLikeCount() - 1);
        } else {
            sendVolleyRequestToServer(Request.Method.GET, URL_LIKE + photo.getId(), null, mLikePhotoCallback);
            photo.setLiked(true);
            photo.setLikeCount(photo.getLikeCount() + 1);
        }
        if (notify) {
            notifyChanged(rawPosition);
            forwardPhotoLikeToggled(rawPosition);
        }
    }

    /**
     * The photo leaves the list before the request is sent, so listeners can close the pager when
     * the last photo is gone.
     */
    public void deletePhoto(int rawPosition) {
        T photo;
        try {
            photo = mPhotos.remove(rawPosition);
        } catch (IndexOutOfBoundsException e) {
            notifyDataSetChanged();
            return;
        }
        notifyRemoved(rawPosition);
        forwardPhotoDeleted(rawPosition);
        sendVolleyRequestToServer(Request.Method.GET, URL_DELETE + photo.getId(), null, mDeletePhotoCallback);
    }

    public void setAsProfilePhoto(int rawPosition) {
        T photo;
        try {
            photo = mPhotos.get(rawPosition);
        } catch (IndexOutOfBoundsException e) {
            notifyDataSetChanged();
            return;
        }
        sendVolleyRequestToServer(Request.Method.GET, URL_SET_AS_PROFILE_PHOTO + photo.getId(), null, mSetAsProfilePhotoCallback);
    }

    /**
     * Only the first photo with the id changes; count may be negative when a comment was removed.
     */
    public void increaseCommentCount(String photoId, int count) {
        for (int i = 0; i < mPhotos.size(); i++) {
            T photo = mPhotos.get(i);
            if (photo.getId().equals(photoId)) {
                photo.setCommentCount(photo.getCommentCount() + count);
                notifyChanged(i);
                break;
            }
        }
    }

    private void forwardPhotoLikeToggled(int position) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof PhotosWarehouseListener) {
                ((PhotosWarehouseListener) listener).onPhotoLikeToggled(position);
            }
        }
    }

    private void forwardPhotoDeleted(int position) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof PhotosWarehouseListener) {
                ((PhotosWarehouseListener) listener).onPhotoDeleted(position);
            }
        }
    }

    /**
     * Photo screens also hear about the actions of the photo pager. Positions are raw positions.
     */
    public interface PhotosWarehouseListener extends PaginatedWarehouseListener {

        void onPhotoDeleted(int position);

        void onPhotoLikeToggled(int position);
    }
}

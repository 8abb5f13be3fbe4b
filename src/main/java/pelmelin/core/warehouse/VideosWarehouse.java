/*
 * Holds one user's videos, fetched from the server page by page, or a single video when a video id
 * is given, and wraps that same list in two ad boards, one for a list view and one for a pager
 * view. Loading runs through hooks of the paginated base class. Their JSON callbacks either store
 * a privacy message or merge the "videos" array into the list. Likes, deletes and comment counts
 * change the list at once and then send a request whose reply only shows a flash message. Upload
 * progress is kept as one int that also encodes the finished, error and cancelled states, and it
 * is pushed to one optional listener.
 */
package pelmelin.core.warehouse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserVideo;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.video.UploadVideo;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedViewPagerWarehouse;
import pelmelin.core.warehouse.base.PaginatedWarehouseListener;
import pelmelin.core.warehouse.base.WarehouseListener;

public class VideosWarehouse<T extends IUserVideo> extends BasePaginatedViewPagerWarehouse<T> {
    private static final String URL = "video/get_user_videos/";
    private static final String URL_LIKE = "video/like/";
    private static final String URL_DISLIKE = "video/dislike/";
    private static final String URL_DELETE_VIDEO = "video/delete_video/";
    /**
     * Read once at construction. When false, every load path skips the network and only signals
     * completion.
     */
    private final boolean mEnabled;
    private String mUrl;
    /**
     * Holds the video id passed to the constructor, not a sort order. It is used together with
     * mUserId as the key when the factory destructs this warehouse.
     */
    private String mOrder;
    private String mUserId;
    private ObjectBuilder<T> mBuilder;
    private List<T> mVideos;
    /**
     * True when a video id was given. The URL then ends with that id, and initialization fetches
     * just that video.
     */
    private boolean mSingleVideo;
    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result, boolean fromCache, boolean validationPassed) {
            // A "privacy" field that is present and false means the list is hidden. The "flash"
            // text is kept and the next page is set to -1 instead of appending. A missing or null
            // field takes the append path.
            if (!result.isNull("privacy") && !result.optBoolean("privacy")) {
                mPrivacyError = result.optString("flash");
                setNextPage(-1);
            } else {
                appendData(mVideos, result, "videos", mBuilder, fromCache, validationPassed, mAdBoard, mPagerAdBoard);
            }
            // Called on both branches, so listeners hear that the load ended even on a privacy
            // error.
            onMoreDataLoaded();
        }
    };
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result, boolean fromCache, boolean validationPassed) {
            // Same privacy test as the load-more callback, but a successful reply replaces the
            // list rather than appending to it.
            if (!result.isNull("privacy") && !result.optBoolean("privacy")) {
                mPrivacyError = result.optString("flash");
                setNextPage(-1);
            } else {
                replaceData(mVideos, result, "videos", mBuilder, fromCache, validationPassed, mAdBoard, mPagerAdBoard);
                // Both boards' strategies are invalidated after a replace.
                mAdBoard.getStrategy().invalidateAll();
                mPagerAdBoard.getStrategy().invalidateAll();
            }
            onDataRefreshed();
        }
    };
    private CustomJsonRequest.JsonRequestListener<JSONObject> mInitializeCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result, boolean fromCache, boolean validationPassed) {
            // The single video's fields come from "video_array", and its counts sit beside it. A
            // missing count gives 0 through optInt, and only "liked" == 1 counts as liked. The
            // list is cleared so it holds just this video, which also makes isInitialized true.
            T video = mBuilder.build(result.optJSONObject("video_array"));
            video.setLikeCount(result.optInt("like_count"));
            video.setCommentCount(result.optInt("comment_count"));
            video.setLiked(result.optInt("liked") == 1);
            mVideos.clear();
            mVideos.add(video);
            onDataRefreshed();
        }
    };
    private int mUploadingVideoProgress;
    private String mUploadingVideoThumbnailImageUrl;
    private VideoUploadProgressListener mUploadListener;
    private UploadVideo mUploadingTask;
    private String mPrivacyError;
    private CustomJsonRequest.JsonRequestListener<JSONObject> mLikeVideoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result, boolean fromCache, boolean validationPassed) {
            // Shows a generic error unless both fields are present and "success" is the string
            // "1". The like state already set locally by toggleLike is left as it is.
            if (result.isNull("flash") || result.isNull("success") || !result.optString("success").equals("1")) {
                displayFlash(R.string.error);
            }
        }
    };
    private CustomJsonRequest.JsonRequestListener<JSONObject> mDeleteVideoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result, boolean fromCache, boolean validationPassed) {
            // A missing "flash" gives a generic error. Otherwise the server's text is shown, and
            // the profile is refreshed only when "success" is 1. The video was already removed
            // locally by deleteVideo.
            if (result.isNull("flash")) {
                displayFlash(R.string.error);
            } else {
                displayFlash(result.optString("flash"));
                if (result.optInt("success") == 1) {
                    // Refresh the user profile
                    VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
                }
            }
        }
    };
    private ListAdBoard<T> mAdBoard;
    private ListAdBoard<T> mPagerAdBoard;
    private String mUploadMessage;

    public VideosWarehouse(String userId, String videoId, ObjectBuilder<T> builder) {
        mUserId = userId;
        mOrder = videoId;
        mBuilder = builder;

        mVideos = new ArrayList<T>();

        // Example: userId "42" with no video id gives "video/get_user_videos/42/", and pages are
        // appended as "…/42/3". With video id "7" the URL becomes "…/42/7", which is fetched as it
        // is on initialize.
        mUrl = URL + userId + "/";
        if (TextUtils.isEmpty(videoId)) {
            mSingleVideo = false;
        } else {
            mUrl += videoId;
            mSingleVideo = true;
        }

        // UPLOAD_STARTED - 1 is -1, the same as NO_UPLOAD, so a new warehouse starts with no
        // upload.
        mUploadingVideoProgress = UPLOAD_STARTED - 1;
        // Both boards share mVideos, and each notifies a different adapter, list or pager, when
        // entries change.
        mAdBoard = ListAdBoard.getInstance(mVideos, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_VIDEOS);
        mPagerAdBoard = ListAdBoard.getInstance(mVideos, mPagerAdapterNotifiable, ListAdBoardAddress.PAGER_VIDEOS);
        mEnabled = ServerConfiguredSwitch.isFeatureVideoEnabled();
    }

    @Override
    protected void performLoadMoreData() {
        if (mEnabled) {
            // The page number from getNextPage is appended directly after the URL.
            sendVolleyRequestToServer(0, mUrl + getNextPage(), null, mLoadMoreDataCallback);
        } else {
            // Completion is still signalled when videos are disabled, so callers waiting on the
            // load are released.
            onMoreDataLoaded();
        }
    }

    @Override
    protected void loadFirstPage(boolean requestCacheOnly) {
        if (mEnabled) {
            // The first page is always page 0. requestCacheOnly is passed through to the request.
            sendVolleyRequestToServer(0, mUrl + 0, null, mRefreshDataCallback, requestCacheOnly);
        } else {
            onDataRefreshed();
        }
    }

    @Override
    protected void performInitialize() {
        if (mSingleVideo) {
            if (mEnabled) {
                sendVolleyRequestToServer(0, mUrl, null, mInitializeCallback);
            } else {
                onDataRefreshed();
            }
        } else {
            super.performInitialize();
        }
    }

    @Override
    protected void selfDestruct(int side) {
        // The side argument is ignored. The factory is told to drop the instance keyed by user id
        // and video id.
        VLCoreApplication.getInstance().getVideosWarehouseFactory().destruct(this, mUserId, mOrder);
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public ListAdBoard<T> getPagerAdBoard() {
        return mPagerAdBoard;
    }

    @Override
    public boolean isInitialized() {
        // True once a privacy message is stored or at least one video is present. A user with no
        // videos and no privacy message reads as not initialized.
        return mPrivacyError != null || !mVideos.isEmpty();
    }

    public List<T> getVideos() {
        return mVideos;
    }

    /**
     * Updates the video before any reply arrives, choosing like or dislike from its current state.
     * Example: liked false, count 5 sends a like and leaves liked true, count 6. With sendPingback
     * false, no adapter or listener is notified.
     */
    public void toggleLike(int position, boolean sendPingback) {
        T video = mVideos.get(position);
        if (!video.isLiked()) {
            sendVolleyRequestToServer(0, URL_LIKE + video.getId(), null, mLikeVideoCallback);
            video.setLiked(true);
            video.setLikeCount(video.getLikeCount() + 1);
        } else {
            sendVolleyRequestToServer(0, URL_DISLIKE + video.getId(), null, mLikeVideoCallback);
            video.setLikeCount(video.getLikeCount() - 1);
            video.setLiked(false);
        }
        if (sendPingback) {
            notifyChanged(position);
            forwardVideoToggled(position);
        }
    }

    /**
     * The id is read before removal. The "object_id" parameter carries the user id, while the
     * video id goes in the URL. The list, adapters and listeners are updated before the request is
     * sent, and an invalid position throws from get.
     */
    public void deleteVideo(int position) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("object_id", mUserId);

        String videoId = mVideos.get(position).getId();
        mVideos.remove(position);
        notifyRemoved(position);
        forwardVideoDeleted(position);
        sendVolleyRequestToServer(0, URL_DELETE_VIDEO + videoId, params, mDeleteVideoCallback);
    }

    public void increaseCommentCount(String videoId, int amount) {
        // Linear scan that updates only the first matching video. A negative amount lowers the
        // count, and an unknown id changes nothing.
        for (int position = 0; position < mVideos.size(); ++position) {
            T video = mVideos.get(position);
            if (video.getId().equals(videoId)) {
                video.setCommentCount(video.getCommentCount() + amount);
                notifyChanged(position);
                break;
            }
        }
    }

    public void cancelVideoUpload() {
        // The progress is set first, so the listener gets uploadCancelled and the progress is
        // reset before the task is cancelled. mUploadingTask must have been set beforehand.
        setUploadingVideoProgress(UPLOAD_CANCELED);
        mUploadingTask.taskCancel();
    }

    public void forwardVideoToggled(int position) {
        // Only listeners that implement VideosWarehouseListener are called; all others are
        // skipped.
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof VideosWarehouseListener) {
                ((VideosWarehouseListener) listener).onVideoLikeToggled(position);
            }
        }
    }

    private void forwardVideoDeleted(int position) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof VideosWarehouseListener) {
                ((VideosWarehouseListener) listener).onVideoDeleted(position);
            }
        }
    }

    public String toString() {
        return super.toString() + ", mUrl=" + mUrl + ", mOrder=" + mOrder + ", mUserId=" + mUserId + ", mSingleVideo=" + mSingleVideo + ",mVideos.size()" + mVideos.size();

    }

    public int getUploadingVideoProgress() {
        return mUploadingVideoProgress;
    }

    public void setUploadingVideoProgress(int progress) {
        // The value is stored first. The terminal codes are reset to NO_UPLOAD only when a
        // listener is registered, so without one a finished, error or cancelled code stays stored.
        mUploadingVideoProgress = progress;
        if (mUploadListener != null) {
            switch (progress) {
                case UPLOAD_FINISHED:
                    mUploadListener.uploadFinished(mUploadMessage);
                    mUploadingVideoProgress = NO_UPLOAD;
                    // Refresh the profile warehouse
                    VLCoreApplication.getInstance().getProfileWarehouseFactory().getInstance().refreshData();
                    break;
                case UPLOAD_ERROR:
                    mUploadListener.uploadError(mUploadMessage);
                    mUploadingVideoProgress = NO_UPLOAD;
                    break;
                case UPLOAD_CANCELED:
                    mUploadListener.uploadCancelled();
                    mUploadingVideoProgress = NO_UPLOAD;
                    break;
                default:
                    // Any other value is reported capped at 99, so 150 is reported as 99. Only
                    // UPLOAD_FINISHED signals completion, and negative values such as NO_UPLOAD
                    // pass through unchanged.
                    mUploadListener.uploadProgress(Math.min(progress, 99));
                    break;
            }
        }
    }

    public String getUploadingVideoThumbnailImageUrl() {
        return mUploadingVideoThumbnailImageUrl;
    }

    public void setUploadingVideoThumbnailImageUrl(String mUploadingVideoThumbnailImageUrl) {
        this.mUploadingVideoThumbnailImageUrl = mUploadingVideoThumbnailImageUrl;
    }

    public VideoUploadProgressListener getUploadListener() {
        return mUploadListener;
    }

    public void setUploadListener(VideoUploadProgressListener uploadListener) {
        mUploadListener = uploadListener;
    }

    public UploadVideo getUploadingTask() {
        return mUploadingTask;
    }

    public void setUploadingTask(UploadVideo uploadingTask) {
        mUploadingTask = uploadingTask;
    }

    /**
     * 201 lies above any reported percentage, and the negative values mark states other than
     * running, so one int field can hold both progress and outcome.
     */
    public static final int UPLOAD_STARTED = 0;
    public static final int UPLOAD_FINISHED = 201;
    public static final int UPLOAD_CANCELED = -3;
    public static final int UPLOAD_ERROR = -2;
    public static final int NO_UPLOAD = -1;

    public String getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(String uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    /**
     * Receives progress already capped at 99. The error and finished callbacks receive whatever
     * upload message was set.
     */
    public interface VideoUploadProgressListener {
        void uploadProgress(int progress);

        void uploadError(String message);

        void uploadFinished(String message);

        void uploadCancelled();

    }

    /**
     * Extends the paginated listener with position-based events for like toggles and deletions,
     * fired after the local list has changed.
     */
    public interface VideosWarehouseListener extends PaginatedWarehouseListener {
        void onVideoLikeToggled(int position);

        void onVideoDeleted(int position);
    }
}

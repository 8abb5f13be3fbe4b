package pelmelin.core.warehouse;

import com.android.volley.Request;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * The photos of the Instagram account the user verified, which the server reads
 * (socialconnect/instagram_photos/{page}). Without a verified account the server answers
 * "verification_required" and the screen is asked to verify; a successful verification refreshes
 * the warehouse. The selected photos are imported into the user's album by
 * socialconnect/import_photos.
 */
public class InstagramPhotosWarehouse extends SocialPhotosWarehouse {

    private static final String TAG = "InstagramPhotosWarehouse";
    private static final String URL = "socialconnect/instagram_photos/";
    private static final String PLATFORM = "instagram";

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (response.optBoolean("verification_required")) {
                requireVerification(response);
                return;
            }
            replaceData(mPhotos, response, "photos", mBuilder, fromCache, isFinal, mAdBoard);
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (response.optBoolean("verification_required")) {
                setNextPage(NO_PAGE);
                onMoreDataLoaded();
                requireVerification(response);
                return;
            }
            appendData(mPhotos, response, "photos", mBuilder, fromCache, isFinal, mAdBoard);
            onMoreDataLoaded();
        }
    };

    public InstagramPhotosWarehouse() {
        super(ListAdBoardAddress.LIST_INSTAGRAM_PHOTOS);
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        sendVolleyRequestToServer(Request.Method.GET, URL + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL + getNextPage(), null, mLoadMoreDataCallback);
    }

    @Override
    public void sendSelectedPhotos() {
        importSelectedPhotos(PLATFORM, null);
    }

    /**
     * The load ends without data; the screen runs the verification with the server's token and
     * the account name it knows, and refreshes on success.
     */
    private void requireVerification(JSONObject response) {
        setInProgress(false);
        String token = response.optString("token");
        String username = response.optString("username");
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof InstagramPhotosWarehouseListener) {
                ((InstagramPhotosWarehouseListener) listener).onVerificationRequired(token, username);
            }
        }
    }

    @Override
    protected void onPhotosUploaded(JSONObject result) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof InstagramPhotosWarehouseListener) {
                ((InstagramPhotosWarehouseListener) listener).onPhotosUploaded(result);
            }
        }
    }
}

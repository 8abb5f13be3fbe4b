package pelmelin.core.warehouse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.model.SocialPhotoItem;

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
    private static final String URL_IMPORT = "socialconnect/import_photos";
    private static final String PLATFORM = "instagram";

    private final ListAdBoard<SocialPhotoItem> mAdBoard;
    private final ObjectBuilder<SocialPhotoItem> mBuilder = new ObjectBuilder<SocialPhotoItem>() {
        @Override
        public SocialPhotoItem build(JSONObject json) {
            return new SocialPhotoItem(json);
        }
    };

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

    private CustomJsonRequest.JsonRequestListener<JSONObject> mImportCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            forwardPhotosUploaded(response);
        }
    };

    private Response.ErrorListener mImportErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            defaultNetworkError();
            forwardPhotosUploaded(null);
        }
    };

    public InstagramPhotosWarehouse() {
        mAdBoard = ListAdBoard.getInstance(mPhotos, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_INSTAGRAM_PHOTOS);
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
     * Sends the id and the full-size source of every selected photo; the answer goes to the
     * listeners, which end the upload progress with it.
     */
    @Override
    public void sendSelectedPhotos() {
        JSONArray photos = new JSONArray();
        for (SocialPhotoItem photo : mPhotos) {
            if (photo.isSelected()) {
                try {
                    photos.put(new JSONObject().put("id", photo.getId()).put("source", photo.getSource()));
                } catch (JSONException e) {
                    // put only throws for a null key, which never happens here
                }
            }
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("platform", PLATFORM);
        params.put("photos", photos.toString());
        sendVolleyRequestToServer(Request.Method.POST, URL_IMPORT, params, mImportCallback, mImportErrorListener);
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

    private void forwardPhotosUploaded(JSONObject result) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof InstagramPhotosWarehouseListener) {
                ((InstagramPhotosWarehouseListener) listener).onPhotosUploaded(result);
            }
        }
    }

    /**
     * The photos stay for the next visit, but not what was selected on this one.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        for (SocialPhotoItem photo : mPhotos) {
            photo.setSelected(false);
        }
    }

    @Override
    public boolean isInitialized() {
        return !mPhotos.isEmpty();
    }

    @Override
    public ListAdBoard<SocialPhotoItem> getAdBoard() {
        return mAdBoard;
    }
}

package pelmelin.core.warehouse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;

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
 * The photos of the user's Facebook account, which the server reads with the Facebook access
 * token of this device (socialconnect/facebook_photos/{page}). Without a token the screen is asked
 * to log in; the login calls initialize again. The selected photos are imported into the user's
 * album by socialconnect/import_photos.
 */
public class FacebookPhotosWarehouse extends SocialPhotosWarehouse {

    private static final String TAG = "FacebookPhotosWarehouse";
    private static final String URL = "socialconnect/facebook_photos/";
    private static final String URL_IMPORT = "socialconnect/import_photos";
    private static final String PLATFORM = "facebook";

    private final ListAdBoard<SocialPhotoItem> mAdBoard;
    private final ObjectBuilder<SocialPhotoItem> mBuilder = new ObjectBuilder<SocialPhotoItem>() {
        @Override
        public SocialPhotoItem build(JSONObject json) {
            return new SocialPhotoItem(json);
        }
    };
    private boolean mCancelled;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (checkTokenResponse(response)) {
                replaceData(mPhotos, response, "photos", mBuilder, fromCache, isFinal, mAdBoard);
                mAdBoard.getStrategy().invalidateAll();
                onDataRefreshed();
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (checkTokenResponse(response)) {
                appendData(mPhotos, response, "photos", mBuilder, fromCache, isFinal, mAdBoard);
            } else {
                setNextPage(NO_PAGE);
            }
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

    public FacebookPhotosWarehouse() {
        mAdBoard = ListAdBoard.getInstance(mPhotos, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_FACEBOOK_PHOTOS);
    }

    /**
     * Set when the user cancelled the Facebook login, so the screen closes when it comes back.
     */
    public boolean isCancelled() {
        return mCancelled;
    }

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        Map<String, String> params = getTokenParams();
        if (params == null) {
            requireAccessToken();
            return;
        }
        sendVolleyRequestToServer(Request.Method.GET, URL + "0", params, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        Map<String, String> params = getTokenParams();
        if (params == null) {
            requireAccessToken();
            return;
        }
        sendVolleyRequestToServer(Request.Method.GET, URL + getNextPage(), params, mLoadMoreDataCallback);
    }

    /**
     * Sends the id and the full-size source of every selected photo; the answer goes to the
     * listeners, which end the upload progress with it.
     */
    @Override
    public void sendSelectedPhotos() {
        Map<String, String> params = getTokenParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("platform", PLATFORM);
        params.put("photos", getSelectedPhotos().toString());
        sendVolleyRequestToServer(Request.Method.POST, URL_IMPORT, params, mImportCallback, mImportErrorListener);
    }

    private JSONArray getSelectedPhotos() {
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
        return photos;
    }

    /**
     * @return the token parameter, or null while the device has no Facebook login
     */
    private Map<String, String> getTokenParams() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken.getToken());
        return params;
    }

    /**
     * The server refuses an expired token ("token_required") and a token without the photo
     * permission ("permission_denied").
     *
     * @return true when the response holds photos
     */
    private boolean checkTokenResponse(JSONObject response) {
        if (response.optBoolean("permission_denied")) {
            setInProgress(false);
            for (WarehouseListener listener : mListeners) {
                if (listener instanceof FacebookPhotosWarehouseListener) {
                    ((FacebookPhotosWarehouseListener) listener).onPermissionDenied();
                }
            }
            return false;
        }
        if (response.optBoolean("token_required")) {
            requireAccessToken();
            return false;
        }
        return true;
    }

    /**
     * The load ends here; the login's success starts it again through initialize.
     */
    private void requireAccessToken() {
        setInProgress(false);
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof FacebookPhotosWarehouseListener) {
                ((FacebookPhotosWarehouseListener) listener).onAccessTokenRequired();
            }
        }
    }

    private void forwardPhotosUploaded(JSONObject result) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof FacebookPhotosWarehouseListener) {
                ((FacebookPhotosWarehouseListener) listener).onPhotosUploaded(result);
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

package pelmelin.core.warehouse;

import com.android.volley.Request;
import com.facebook.AccessToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * The photos of the user's Facebook account, which the server reads with the Facebook access
 * token of this device (socialconnect/facebook_photos/{page}). Without a token the screen is asked
 * to log in; the login calls initialize again. The selected photos are imported into the user's
 * album by socialconnect/import_photos.
 */
public class FacebookPhotosWarehouse extends SocialPhotosWarehouse {

    private static final String TAG = "FacebookPhotosWarehouse";
    private static final String URL = "socialconnect/facebook_photos/";
    private static final String PLATFORM = "facebook";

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

    public FacebookPhotosWarehouse() {
        super(ListAdBoardAddress.LIST_FACEBOOK_PHOTOS);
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
     * The token goes along, so the server can read the photos from the account.
     */
    @Override
    public void sendSelectedPhotos() {
        importSelectedPhotos(PLATFORM, getTokenParams());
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

    @Override
    protected void onPhotosUploaded(JSONObject result) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof FacebookPhotosWarehouseListener) {
                ((FacebookPhotosWarehouseListener) listener).onPhotosUploaded(result);
            }
        }
    }
}

package pelmelin.core.warehouse.helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Likes a user who is not liked yet, and takes the like back from a liked one.
 */
public class ProfileLikeHelper {

    private static final String TAG = "ProfileLikeHelper";
    private static final String URL_LIKE = "like/match_like/";
    private static final String URL_UNLIKE = "like/unlike/";

    /**
     * With updateOnResponse false the flag flips at once and flips back if the server refuses;
     * with true it flips when the server has accepted. Listeners run after the user has been
     * changed and get the server's flash, or the connection error text.
     */
    public static <T extends IUserItem & ILikeable> void toggleLike(IVolleyProxy proxy, final T user,
            boolean updateOnResponse, final OnToggleLikeResponseListener listener) {
        final boolean wasLiked = user.isLiked();
        String url = (wasLiked ? URL_UNLIKE : URL_LIKE) + user.getUserId();
        if (!updateOnResponse) {
            user.setLiked(!wasLiked);
        }

        proxy.sendVolleyRequestToServer(Request.Method.GET, url, null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
                        String flash = response.optString("flash", null);
                        if (response.optBoolean("success")) {
                            user.setLiked(!wasLiked);
                            if (listener != null) {
                                listener.onSuccess(flash);
                            }
                        } else {
                            user.setLiked(wasLiked);
                            if (listener != null) {
                                listener.onError(flash);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        user.setLiked(wasLiked);
                        if (listener != null) {
                            listener.onError(VLCoreApplication.getInstance()
                                    .getString(R.string.error_check_internet_connection));
                        }
                    }
                });
    }

    public interface OnToggleLikeResponseListener {

        void onSuccess(String message);

        void onError(String message);
    }
}

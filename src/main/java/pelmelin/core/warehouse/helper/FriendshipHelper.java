package pelmelin.core.warehouse.helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IFriendable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Moves the friendship with a user one step: no friendship sends a request, a received request is
 * accepted, and friends or a sent request are removed.
 */
public class FriendshipHelper {

    private static final String TAG = "FriendshipHelper";
    private static final String URL_ADD = "friend/add/";
    private static final String URL_ACCEPT = "friend/accept/";
    private static final String URL_REMOVE = "friend/remove/";

    /**
     * With updateOnResponse false the new status is set at once and set back if the server
     * refuses; with true it is set when the server has accepted. The server may answer the
     * resulting status in "friendship"; listeners run after the user has been changed.
     */
    public static <T extends IUserItem & IFriendable> void toggleFriendshipStatus(IVolleyProxy proxy,
            final T user, final boolean updateOnResponse, final OnToggleFriendshipResponseListener listener) {
        final int oldStatus = user.getFriendshipStatus();
        final int newStatus;
        String url;
        switch (oldStatus) {
            case IFriendable.FRIENDSHIP_NONE:
                url = URL_ADD;
                newStatus = IFriendable.FRIENDSHIP_REQUEST_SENT;
                break;
            case IFriendable.FRIENDSHIP_REQUEST_RECEIVED:
                url = URL_ACCEPT;
                newStatus = IFriendable.FRIENDSHIP_FRIENDS;
                break;
            default:
                // Friends, or a request of ours still waiting: both are withdrawn.
                url = URL_REMOVE;
                newStatus = IFriendable.FRIENDSHIP_NONE;
                break;
        }

        if (!updateOnResponse) {
            setFriendshipStatus(user, oldStatus, newStatus);
        }

        proxy.sendVolleyRequestToServer(Request.Method.GET, url + user.getUserId(), null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
                        String flash = response.optString("flash", null);
                        if (response.optBoolean("success")) {
                            setFriendshipStatus(user, user.getFriendshipStatus(),
                                    response.optInt("friendship", newStatus));
                            if (listener != null) {
                                listener.onSuccess(flash);
                            }
                            return;
                        }
                        // Refused: the user goes back to what it was before the toggle.
                        setFriendshipStatus(user, user.getFriendshipStatus(), oldStatus);
                        if (listener != null) {
                            if (!response.optBoolean("privacy", true)) {
                                listener.onPrivacyError(flash);
                            } else {
                                listener.onError();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setFriendshipStatus(user, user.getFriendshipStatus(), oldStatus);
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * The user's friend count follows the step in and out of friendship, and the session user's
     * friends list is reloaded when it changed.
     */
    private static void setFriendshipStatus(IFriendable user, int fromStatus, int toStatus) {
        user.setFriendshipStatus(toStatus);
        boolean wereFriends = fromStatus == IFriendable.FRIENDSHIP_FRIENDS;
        boolean areFriends = toStatus == IFriendable.FRIENDSHIP_FRIENDS;
        if (wereFriends != areFriends) {
            user.setFriendCount(Math.max(0, user.getFriendCount() + (areFriends ? 1 : -1)));
            VLCoreApplication.getInstance().getFriendWarehouseFactory().refresh();
        }
    }

    public interface OnToggleFriendshipResponseListener {

        void onSuccess(String message);

        /**
         * The user's privacy settings refuse the step; the message says why.
         */
        void onPrivacyError(String message);

        void onError();
    }
}

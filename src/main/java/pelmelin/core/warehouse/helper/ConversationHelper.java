package pelmelin.core.warehouse.helper;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import pelmelin.core.model.IUserItem;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

/**
 * Asks the server whether the session user may start a conversation with a user
 * (msg/start_conversation/{userId}). The answer says so in "privacy" (false: refused, with the
 * reason in "flash") or brings a dialog to show first; the screens hand it to the conversation
 * dialog helper, which opens the chat. All checks share one proxy, so a screen that is left can
 * cancel the check still running.
 */
public class ConversationHelper {

    private static final String TAG = "ConversationHelper";
    private static final String URL = "msg/start_conversation/";

    private static VolleyProxy sVolleyProxy;

    private static synchronized VolleyProxy getVolleyProxy() {
        if (sVolleyProxy == null) {
            sVolleyProxy = new VolleyProxy();
        }
        return sVolleyProxy;
    }

    public static void startConversation(IUserItem user, CustomJsonRequest.JsonRequestListener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        // Never cached: the answer depends on the state of both users at this moment.
        getVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, URL + user.getUserId(), null,
                listener, false, errorListener);
    }

    public static void cancelConversationRequests() {
        getVolleyProxy().cancelVolleyRequests();
    }
}

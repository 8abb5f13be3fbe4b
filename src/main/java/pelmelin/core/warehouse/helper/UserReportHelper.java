package pelmelin.core.warehouse.helper;

import org.json.JSONObject;

import pelmelin.core.model.IUserItem;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Reports a user from the profile screen with the reason picked in the report dialog.
 */
public class UserReportHelper {

    private static final String TAG = "UserReportHelper";
    private static final String SOURCE = "profile";

    public static void reportUser(IVolleyProxy proxy, IUserItem user, String reason,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener) {
        BlockReportHelper.reportUser(proxy, user.getUserId(), user.getUsername(), reason, SOURCE, listener);
    }
}

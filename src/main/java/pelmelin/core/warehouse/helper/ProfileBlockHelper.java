package pelmelin.core.warehouse.helper;

import org.json.JSONObject;

import pelmelin.core.model.IUserProfile;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Blocks a profile's user, or lifts the block, from the profile screen.
 */
public class ProfileBlockHelper {

    private static final String TAG = "ProfileBlockHelper";
    private static final String SOURCE = "profile";

    /**
     * The blocked flag flips at once, so the screen can show it while the request runs; it flips
     * back if the server refuses. The listener gets the server's answer afterwards.
     */
    public static void toggleBlock(IVolleyProxy proxy, final IUserProfile user,
            final CustomJsonRequest.JsonRequestListener<JSONObject> listener) {
        final boolean block = !user.isBlocked();
        user.setBlocked(block);
        BlockReportHelper.blockReportUser(proxy, user.getUserId(), user.getUsername(),
                BlockReportHelper.NO_REPORT, block, SOURCE,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
                        if (!response.optBoolean("success")) {
                            user.setBlocked(!block);
                        }
                        if (listener != null) {
                            listener.onResponse(response, fromCache, isFinal);
                        }
                    }
                });
    }
}

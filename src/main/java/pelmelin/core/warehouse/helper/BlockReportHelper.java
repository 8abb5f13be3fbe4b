package pelmelin.core.warehouse.helper;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Reports a user, blocks or unblocks one, or both at once, in one request to
 * report/block_report/{userId}.
 */
public class BlockReportHelper {

    private static final String TAG = "BlockReportHelper";
    private static final String URL = "report/block_report/";

    /**
     * The reason sent when the user is only blocked or unblocked, without a report.
     */
    public static final String NO_REPORT = "-1";

    /**
     * @param reason the reason picked in the report dialog, or NO_REPORT
     * @param block true blocks the user, false lifts a block
     * @param source the screen the action came from, kept with the report
     */
    public static void blockReportUser(IVolleyProxy proxy, String userId, String username, String reason,
            boolean block, String source, CustomJsonRequest.JsonRequestListener<JSONObject> listener) {
        Map<String, String> params = createParams(username, reason, source);
        params.put("block", block ? "1" : "0");
        proxy.sendVolleyRequestToServer(Request.Method.POST, URL + userId, params, listener);
    }

    /**
     * Reports without touching the block; the server leaves the block as it is when "block" is
     * absent.
     */
    static void reportUser(IVolleyProxy proxy, String userId, String username, String reason,
            String source, CustomJsonRequest.JsonRequestListener<JSONObject> listener) {
        proxy.sendVolleyRequestToServer(Request.Method.POST, URL + userId,
                createParams(username, reason, source), listener);
    }

    private static Map<String, String> createParams(String username, String reason, String source) {
        Map<String, String> params = new HashMap<>(4);
        params.put("username", username);
        params.put("reason", reason);
        params.put("source", source);
        return params;
    }
}

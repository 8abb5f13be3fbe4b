/*
 * Collects log entries into JSON batches and posts them to the server one batch at a time. Each
 * performLog call stamps an entry with a running order number, appends it to the pending batch,
 * stores the next order value, and then checkRequests hands the pending batch to sendRequest if no
 * request is in flight. A server response clears the in-flight flag and then stops capture,
 * closes, or sends the next pending batch. An error puts the failed batch back ahead of the newer
 * entries so they all go out together later.
 */
package pelmelin.core.samaritan;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class VolleySamaritanLogger extends pelmelin.core.samaritan.SamaritanLogger {
    private String loggerId;
    private String loggerUuid;
    /**
     * True from sendRequest until the server answers or fails; while it is true, new entries pile
     * up in volleyLog instead of starting another request.
     */
    private boolean inProgress;
    /**
     * Increases once per entry, so entries from this instance carry 0, 1, 2 and so on in logging
     * order.
     */
    private int order;
    /**
     * volleyLog holds entries not yet sent; volleyLogInProgress is the batch currently being
     * posted.
     */
    private VolleyLog volleyLog;
    private VolleyLog volleyLogInProgress;

    /**
     * Both ids end up in the header of every batch, because VolleyLog reads them from this outer
     * instance.
     */
    public VolleySamaritanLogger(String loggerId, String loggerUuid) {
        this.loggerId = loggerId;
        this.loggerUuid = loggerUuid;
        volleyLog = new VolleyLog();
    }

    @Override
    protected synchronized void performLog(String logType, String logTag, String logMessage, Number logValue) {
        super.performLog(logType, logTag, logMessage, logValue);
        // order++ uses the current value and then increments it, so the first entry gets 0 and the
        // stored preference becomes 1.
        volleyLog.addLog(new LogElement(order++, logType, logTag, logMessage, logValue));
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putInt("samaritan_order", order);
        checkRequests();
    }


    private synchronized void checkRequests() {
        if (!inProgress && !volleyLog.isEmpty()) {
            // Swapping in a new object, rather than copying, lets logging go on into a fresh batch
            // while the old one is in flight.
            volleyLogInProgress = volleyLog;
            volleyLog = new VolleyLog();
            sendRequest();
        }
    }

    private synchronized void sendRequest() {
        inProgress = true;
        Map<String, String> requestParams = new HashMap<>(1);
        // The whole batch is serialized, so the header ids travel along with the logs array.
        requestParams.put("logs", volleyLogInProgress.toString());
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "android/login_register_user_tracker", requestParams,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean identical, boolean isFromCache) {
                        // The flag is cleared before checkRequests so that entries logged during
                        // the request can go out at once as the next batch.
                        inProgress = false;
                        if (response.optBoolean("stopCapture")) {
                            stopCapture();
                        }
                        // After close, this response does not start another batch.
                        if (response.optBoolean("close")) {
                            close();
                        } else {
                            checkRequests();
                        }
                    }
                }, false,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Puts the failed batch back in front of the entries logged meanwhile, so
                        // it is sent again together with the next entry.
                        synchronized (VolleySamaritanLogger.this) {
                            inProgress = false;
                            volleyLogInProgress.addAll(volleyLog);
                            volleyLog = volleyLogInProgress;
                        }
                    }
                }, 1);
    }

    /**
     * Each entry records the time and the JVM memory figures at the moment it is created, not when
     * it is sent. A JSONException is ignored, so the entry keeps whatever fields were put before
     * the failure.
     */
    private class LogElement extends JSONObject {
        public LogElement(int order, String logType, String logTag, String logMessage, Number logValue) {
            try {
                put("order", order);
                put("timestamp", System.currentTimeMillis());
                put("type", logType);
                put("name", logTag);
                put("detail", logMessage);
                put("value", logValue);
                put("max_memory", Runtime.getRuntime().maxMemory());
                put("total_memory", Runtime.getRuntime().totalMemory());
                put("free_memory", Runtime.getRuntime().freeMemory());
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The logs array is put into the object once, and addLog changes that same array, so toString
     * always shows the current entries.
     */
    private class VolleyLog extends JSONObject {
        private JSONArray logs;

        public VolleyLog() {
            try {
                logs = new JSONArray();
                put("logger_id", loggerId);
                put("logger_uuid", loggerUuid);
                put("logs", logs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public void addLog(LogElement logObject) {
            logs.put(logObject);
        }

        public boolean isEmpty() {
            return logs.length() == 0;
        }

        /**
         * Appends the other batch's entries after this one's, keeping their order; the error path
         * relies on this to keep older entries first.
         */
        public void addAll(VolleyLog other) {
            for (int i = 0; i < other.logs.length(); i++) {
                logs.put(other.logs.opt(i));
            }
        }
    }
}

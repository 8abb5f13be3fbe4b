/*
 * Declares the operations for sending JSON requests to the server, removing a cached response by
 * key and cancelling pending requests. The overloads differ only in which of caching, error
 * listener and network request type the caller supplies.
 */
package pelmelin.core.volley;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public interface IVolleyProxy {
    void sendVolleyRequestToServer(int method, String url, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener);

    void sendVolleyRequestToServer(int method, String url, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener, boolean cache);

    void sendVolleyRequestToServer(int method, String url, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener, Response.ErrorListener errorListener);

    void sendVolleyRequestToServer(int method, String url, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener, boolean cache, Response.ErrorListener errorListener);
    
    /**
     * The fullest overload: in VolleyProxy the shorter ones fill in caching off, the proxy's own
     * error listener and request type 0.
     */
    void sendVolleyRequestToServer(int method, String url, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> listener, boolean cache, Response.ErrorListener errorListener, int networkRequestType);

    /**
     * The key is a request's cache key, i.e. its getCacheKey value.
     */
    void removeCacheFromVolley(String key);

    void cancelVolleyRequests();
}

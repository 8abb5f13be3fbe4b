/*
 * Turns server responses into JSONObjects, decides what Volley caches, and screens results before
 * they reach the caller's listener. Parsing builds a one-hour cache entry for GET requests and
 * records whether a fresh body equals the stored one. Delivery then logs the body, drops responses
 * that checkLoginError flags, and notifies key checkers for matching top-level keys. The
 * request-type header set in the constructor is read and removed by MonitoringStack before
 * sending, and the cache key defaults to the URL.
 */
package pelmelin.core.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.samaritan.Samaritan;

public class JsonObjectRequest extends CustomJsonRequest<JSONObject> {

    /** The cache key. */
    private String mCacheKey;

    /** The listener for Object keys */
    private Map<String, JSONKeyChecker> mKeyCheckers;

    /**
     * getHeaders returns this same instance every time, so MonitoringStack's removal of the type
     * header changes it for later calls too.
     */
    private Map<String, String> headers;

    public JsonObjectRequest(int method, String url, final Map<String, String> params,
            JsonRequestListener<JSONObject> listener, Response.ErrorListener errorListener,
            String cacheKey, Map<String, JSONKeyChecker> keyCheckers, int requestType) {
        super(method, url, params, listener, errorListener);
        mCacheKey = cacheKey;
        mKeyCheckers = keyCheckers;
        headers = new HashMap<String, String>();
        // Carries requestType to MonitoringStack, which reads it to classify the connection and
        // removes it so it is not sent.
        headers.put(MonitoringStack.HEADER_REQUEST_TYPE, String.valueOf(requestType));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only a response with mCacheHit false is checked for login errors and passed to key
        // checkers; the cached branch below just logs and delivers.
        if (!mCacheHit) {
            if (!this.getUrl().contains("android/login_register_user_tracker")){
                Samaritan.getDefaultLogger().event("ServerResponse", this.getUrl() + " " +response.toString());
            }
            // When checkLoginError reports an error, the request is cancelled and neither key
            // checkers nor the listener see the response.
            if (checkLoginError(response)) {
                cancel();
            } else {
                if (mKeyCheckers != null) {
                    for (String key : mKeyCheckers.keySet()) {
                        JSONObject obj = response.optJSONObject(key);
                        if (obj != null) {
                            mKeyCheckers.get(key).onKeyExists(key, obj);
                        }
                        // this key arrives as a boolean flag instead of an object
                        if (key.equals("have_call_waiting") && response.optBoolean(key)) {
                            mKeyCheckers.get(key).onKeyExists(key, new JSONObject());
                        }
                    }
                }
                super.deliverResponse(response);
            }
        } else {
            if (!this.getUrl().contains("android/login_register_user_tracker")){
                Samaritan.getDefaultLogger().event("ServerResponse", this.getUrl() + " " +response.toString());
            }
            super.deliverResponse(response);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // check answer is the same as cache or not (for monitoring cache)
            if (shouldCache() && !mCacheHit) {
                Cache.Entry cache = VLCoreApplication.getInstance().getRequestCache(getCacheKey());
                if (cache != null) {
                    String tempCacheString = new String(cache.data, HttpHeaderParser.parseCharset(cache.responseHeaders));
                    mCacheSameFlag = jsonString.equals(tempCacheString);
                }
            } else {
                mCacheSameFlag = false;
            }

            Cache.Entry cacheEntry = null;

            // Non-GET responses get a null entry, so Volley caches nothing for them.
            if (getMethod() == Method.GET) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                cacheEntry.etag = "dummyETag";
                // softTtl 0 makes Volley treat a stored entry as needing refresh, while ttl keeps
                // it usable for 3600 * 1000 = 3,600,000 ms, one hour from now.
                cacheEntry.softTtl = 0;
                cacheEntry.ttl = System.currentTimeMillis() + (3600 * 1000);
                cacheEntry.serverDate = 0;
                cacheEntry.responseHeaders = response.headers;
            }
            return Response.success(new JSONObject(jsonString), cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public String getCacheKey() {
        // VolleyProxy passes the relative path here, before getSecureUrl appends to it; a null or
        // empty key falls back to the full URL.
        if (TextUtils.isEmpty(mCacheKey))
            return getUrl();
        return mCacheKey;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}

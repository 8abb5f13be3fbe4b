package pelmelin.core.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;

/**
 * Base of the app's JSON requests. The url is pointed at the configured server
 * (VolleyWrapper.resolveServerUrl), the params map is the form body of a POST, and the listener
 * learns whether a response came from the cache and whether the fresh answer equals the cached
 * one.
 */
public abstract class CustomJsonRequest<T> extends Request<T> {

    private static final String TAG = "CustomJsonRequest";

    /** The server's answer for a session it does not know or that has no signed-in user. */
    private static final String KEY_SESSION_INVALID = "session_invalid";

    /**
     * Called once for a cached copy (isCache true) and again for the network answer (isCache
     * false, isSame true when it equals the cached copy), or only once when nothing is cached.
     */
    public interface JsonRequestListener<T> {
        void onResponse(T response, boolean isCache, boolean isSame);
    }

    private final JsonRequestListener<T> mListener;
    private final Map<String, String> mParams;

    /**
     * True while the response being parsed and delivered was read from the cache. Volley parses
     * and delivers the cached copy before it hands the request to the network, so one flag serves
     * both steps.
     */
    protected boolean mCacheHit;

    /** True when the network answer equals the cached copy; set by subclasses while parsing. */
    protected boolean mCacheSameFlag;

    public CustomJsonRequest(int method, String url, Map<String, String> params,
            JsonRequestListener<T> listener, Response.ErrorListener errorListener) {
        super(method, VolleyWrapper.resolveServerUrl(url), errorListener);
        mListener = listener;
        mParams = params;
    }

    /**
     * Volley reports each step of a request as a marker, also when marker logging is off; the
     * cache and network steps tell which source the next parse belongs to.
     */
    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if ("cache-hit".equals(tag)) {
            mCacheHit = true;
        } else if ("network-queue-take".equals(tag)) {
            mCacheHit = false;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley can not encode a null value (e.g. an address field the geocoder left out); such a
        // parameter is sent empty, as VolleyWrapper.encodeUrl does in the query.
        if (mParams != null && mParams.containsValue(null)) {
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return params;
        }
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response, mCacheHit, mCacheSameFlag);
        }
    }

    /**
     * Returns true when the server answered that the session is invalid. Such an answer never
     * reaches the listener. If the app still holds a signed-in user, that user is signed out,
     * which clears the session and restarts the app from its first screen; without a user the
     * answer is only dropped.
     */
    protected boolean checkLoginError(JSONObject response) {
        if (response == null || !response.optBoolean(KEY_SESSION_INVALID)) {
            return false;
        }

        VLCoreApplication application = VLCoreApplication.getInstance();
        if (application != null
                && !TextUtils.isEmpty(application.getSessionSharedPreferencesManager().getUserId())) {
            application.logout();
        }
        return true;
    }
}

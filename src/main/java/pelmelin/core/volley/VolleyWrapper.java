package pelmelin.core.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;

/**
 * Owns the app's request queue, its response cache and the image loader with its memory cache,
 * and signs relative backend paths with the session (getSecureUrl).
 */
public class VolleyWrapper {

    private static final String TAG = "VolleyWrapper";

    /**
     * Java system property naming the backend to use instead of the hosts written in the code,
     * e.g. "http://127.0.0.1:8080/". When it is not set, the code's own addresses stay.
     */
    private static final String PROPERTY_SERVER_URL = "obvaria.server.url";

    /** The hosts the code sends backend requests to, with scheme and trailing slash. */
    private static final String[] BACKEND_HOSTS = {
            "https://app.example/",
            "https://service.example/",
            "https://stats.example/"
    };

    private static final String PARAM_SESSION_ID = "session_id";
    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_APP_VERSION = "app_version";
    private static final String PARAM_ADVERTISING_ID = "advertising_id";

    private final Context mContext;
    private final String mRequestTag;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private BitmapLruCache mBitmapCache;
    private String mAdvertisingId;

    public VolleyWrapper(Context context, String requestTag) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mRequestTag = requestTag;
    }

    /**
     * The one place that reads the server setting. A url on one of the backend hosts gets the
     * configured server instead of its scheme and host; any other url is returned unchanged.
     */
    public static String resolveServerUrl(String codeUrl) {
        String serverUrl = System.getProperty(PROPERTY_SERVER_URL);
        if (codeUrl == null || TextUtils.isEmpty(serverUrl)) {
            return codeUrl;
        }
        if (!serverUrl.endsWith("/")) {
            serverUrl += "/";
        }
        for (String host : BACKEND_HOSTS) {
            if (codeUrl.startsWith(host)) {
                return serverUrl + codeUrl.substring(host.length());
            }
        }
        return codeUrl;
    }

    /**
     * A tag unique to the given owner, so cancelling by it reaches only that owner's requests.
     */
    public static String getVolleyTag(Object owner) {
        return owner.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(owner));
    }

    /**
     * Joins the entries as a url-encoded query, e.g. {a=1, b=x y} gives "a=1&b=x+y". Null values
     * are sent as empty strings.
     */
    public static String encodeUrl(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, new MonitoringStack());
        }
        return mRequestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mBitmapCache = new BitmapLruCache();
            mImageLoader = new ImageLoader(getRequestQueue(), mBitmapCache);
        }
        return mImageLoader;
    }

    /**
     * A request that carries no tag yet is queued under this wrapper's tag.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (request.getTag() == null) {
            request.setTag(mRequestTag);
        }
        getRequestQueue().add(request);
    }

    /**
     * Returns the relative path with the query the backend needs: for GET the request's own
     * parameters, then the session id, the signed-in user's id (empty before login) and the app
     * version, plus the advertising id once it is known. POST parameters stay in the form body.
     */
    public String getSecureUrl(String targetUrl, Map<String, String> params, int method) {
        Map<String, String> query = new LinkedHashMap<>();
        if (method == Request.Method.GET && params != null) {
            query.putAll(params);
        }

        SessionSharedPreferencesManager session = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        query.put(PARAM_SESSION_ID, session.getSessionId());
        query.put(PARAM_USER_ID, session.getUserId());
        query.put(PARAM_APP_VERSION, String.valueOf(ContextUtils.getVersionCode()));
        if (!TextUtils.isEmpty(mAdvertisingId)) {
            query.put(PARAM_ADVERTISING_ID, mAdvertisingId);
        }

        String separator = targetUrl.contains("?") ? "&" : "?";
        return targetUrl + separator + encodeUrl(query);
    }

    public void refreshAdvertisingId(String advertisingId) {
        mAdvertisingId = advertisingId;
    }

    public Cache.Entry getCache(String cacheKey) {
        return getRequestQueue().getCache().get(cacheKey);
    }

    public void removeCache(String cacheKey) {
        getRequestQueue().getCache().remove(cacheKey);
    }

    /**
     * Forgets every stored response and image, so nothing of a previous session is shown again.
     * Requests in flight are left to finish.
     */
    public synchronized void clear() {
        getRequestQueue().getCache().clear();
        if (mBitmapCache != null) {
            mBitmapCache.evictAll();
        }
    }

    /**
     * Memory cache for decoded images, holding at most an eighth of the heap.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}

package pelmelin.core.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.samaritan.Samaritan;

/**
 * The Class VolleyProxy helps you use Volley in most appropriate ways,
 * Specially you can manage your request cancellation if you make Volley requests
 * as static like code in Fragments. If not, you should use cancelRequests
 * in onStop method in Fragment.
 */
public class VolleyProxy implements IVolleyProxy {

	/**
	 * Shared proxy with overloads that take an explicit request tag.
	 */
	public static class DefaultVolleyProxy extends VolleyProxy {
		public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
				CustomJsonRequest.JsonRequestListener<JSONObject> l, boolean cache, Response.ErrorListener errorListener, String requestTag, int networkRequestType){
			sendSecureRequest(method, serverUrl, params, l, errorListener, cache, requestTag, new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), networkRequestType);
		}
		
		public void cancelVolleyRequests(String requestTag){
	        VLCoreApplication.getInstance().cancelRequests(requestTag);
		}

		/**
		 * Does nothing here, so requests queued on the shared instance are cancelled only by tag,
		 * through cancelVolleyRequests(String).
		 */
		@Override
		public void cancelVolleyRequests() {
		    
		}
	}

	/** The default volley proxy. */
	private static DefaultVolleyProxy sDefaultVolleyProxy;

	public static DefaultVolleyProxy getDefaultVolleyProxy() {
		if (sDefaultVolleyProxy == null) {
			sDefaultVolleyProxy = new DefaultVolleyProxy();
		}
		return sDefaultVolleyProxy;
	}

	/** The request tag. */
	private final String mRequestTag;

	/** The listener for Callback of Jason objects */
    private final Response.ErrorListener mErrorListener;

    /** The listener for Object keys */
    private final Map<String, JSONKeyChecker> mKeyCheckers;

	
	/**
	 * The no-op listener means errors are ignored when no listener is given.
	 */
	public VolleyProxy() {
	    this(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, null);
	}
	
	public VolleyProxy(Response.ErrorListener errorListener) {
	    this(errorListener, null);
	}
	
	/**
	 * Instantiates a new VolleyProxy.
	 *
	 * @param errorListener
	 			The listener for Callback of Jason objects  if there is an error while making a Volley Request. can be null.
	 * @param keyCheckers
	 			The listeners for object keys found in responses. can be null.
	 */
    public VolleyProxy(Response.ErrorListener errorListener, Map<String, JSONKeyChecker> keyCheckers) {
        // Every request sent through this instance is queued under this tag, which
        // cancelVolleyRequests uses.
        mRequestTag = VolleyWrapper.getVolleyTag(this);
        mErrorListener = errorListener;
        mKeyCheckers = keyCheckers;
    }
    
    @Override
    public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> l) {
        // Short overloads default to no caching, this proxy's error listener (null if built with
        // one) and request type 0.
        sendVolleyRequestToServer(method, serverUrl, params, l, false, mErrorListener);
    }
    
    @Override
    public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> l, boolean cache) {
        sendVolleyRequestToServer(method, serverUrl, params, l, cache, mErrorListener);
    }
    
    @Override
    public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> l, Response.ErrorListener errorListener) {
        sendVolleyRequestToServer(method, serverUrl, params, l, false, errorListener);
    }
    
    @Override
    public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> l, boolean cache, Response.ErrorListener errorListener) {
        sendVolleyRequestToServer(method, serverUrl, params, l, cache, errorListener, 0);
    }
    
    @Override
    public void sendVolleyRequestToServer(int method, String serverUrl, final Map<String, String> params,
            CustomJsonRequest.JsonRequestListener<JSONObject> l, boolean cache, Response.ErrorListener errorListener, int networkRequestType) {
        // 10 s initial timeout, 2 retries, default backoff.
        sendSecureRequest(method, serverUrl, params, l, errorListener, cache, mRequestTag, new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), networkRequestType);
    }

    public void sendSecureRequestOnce(int method, String url, final Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> l, Response.ErrorListener errorListener, boolean cache, int networkRequestType) {
        // Max retries of -1 means the first failure ends the request with no retry.
        sendSecureRequest(method, url, params, l, errorListener, cache, mRequestTag, new DefaultRetryPolicy(10000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), networkRequestType);
    }

    /**
	 * This method adds the new created secure request to the Volley queue to be sent to the
	 * server.
	 *
	 * @param method
	 *      The HTTP method type, i.e, GET, POST, etc.
	 */
	protected void sendSecureRequest(int method, String url, final Map<String, String> params,
	                                 CustomJsonRequest.JsonRequestListener<JSONObject> l, Response.ErrorListener errorListener, boolean cache, String mRequestTag, RetryPolicy retryPolicy, int networkRequestType) {
		// The mRequestTag parameter shadows the field; requests are queued under the tag passed
		// in.
		JsonObjectRequest req = newSecureRequest(method, url, params, l, errorListener, networkRequestType);
		req.setShouldCache(cache);
        req.setRetryPolicy(retryPolicy);

        // The tracker endpoint is left out of request logging, as it is in JsonObjectRequest.
        if (!url.contains("android/login_register_user_tracker")){
            Samaritan.getDefaultLogger().event("ServerRequest",url + " " + params);
        }

		VLCoreApplication.getInstance().addToRequestQueue(req, mRequestTag);
	}
	
	    
	@Override
	public void removeCacheFromVolley(String key) {
	    VLCoreApplication.getInstance().removeRequestCache(key);
	}
	
	@Override
	public void cancelVolleyRequests() {
	    VLCoreApplication.getInstance().cancelRequests(mRequestTag);
	}
	
	
	/**
     * Creates new secure request for the request made to the server.
     *
     * @param method
     *      The HTTP method type, i.e, GET, POST, etc.
     * @return the newly created secure Volley request
     */
    private JsonObjectRequest newSecureRequest(int method, String url, Map<String, String> callParams,
                                               CustomJsonRequest.JsonRequestListener<JSONObject> l, Response.ErrorListener errorListener, int networkRequestType) {

        // A null map is replaced, but an empty map passed by the caller is changed in place by the
        // next step.
        if (callParams == null) {
            callParams = new HashMap<String, String>();
        }
        // if method is POST and there is no parameter to post, add a placeholder parameter
        if (method == Request.Method.POST && callParams.isEmpty()) {
            // Keeps a POST from going out with no parameters.
            callParams.put("ignore_this_param", "1");
        }

        String serverUrl = "https://app.example/";
        String secureParam = VLCoreApplication.getInstance().getSecureUrl(url, callParams, method);

        serverUrl += secureParam;

        // The relative url, not the full address, is the cache key, so calls to one endpoint with
        // different parameters share one cache entry.
        return new JsonObjectRequest(method, serverUrl, callParams, l, errorListener, url,
                mKeyCheckers, networkRequestType);
    }
    
}

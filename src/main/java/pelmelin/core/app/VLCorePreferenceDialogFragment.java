/*
 * Dialog base built on the framework android.app.DialogFragment rather than the AndroidX class,
 * with the same request forwarding as the other base fragments. One IVolleyProxy is created in
 * onCreate with a listener that shows a connection-error toast. Every send, cache and cancel call
 * goes to it through getVolleyProxy. Outstanding requests are cancelled on stop, and the soft
 * keyboard is hidden once the view is destroyed.
 */
package pelmelin.core.app;

import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.VolleyProxy;

public class VLCorePreferenceDialogFragment extends DialogFragment implements IVolleyProxy {

	/**
	 * Created once per instance, in onCreate or lazily in getVolleyProxy, and reused by every
	 * forwarding method.
	 */
	private IVolleyProxy mVolleyProxy;

	/**
	 * Passed to the proxy at construction and used for requests sent without their own error
	 * listener; it only calls defaultNetworkError.
	 */
	private Response.ErrorListener mVolleyErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			defaultNetworkError();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate, unless already created, so the proxy carries this dialog's fallback listener.
		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(mVolleyErrorListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// Cancels on every stop, so a request still running when the dialog leaves the screen is
		// dropped rather than kept for later.
		getVolleyProxy().cancelVolleyRequests();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the hosting activity to close the soft keyboard, so input opened in the dialog does
		// not leave it showing after the view is gone.
		ContextUtils.hideKeyboard(getActivity());
	}

	@Override
	public void cancelVolleyRequests() {
		getVolleyProxy().cancelVolleyRequests();
	}

	@Override
	public void removeCacheFromVolley(String url) {
		getVolleyProxy().removeCacheFromVolley(url);
	}

	@Override
	public void sendVolleyRequestToServer(int volleyRequest, String url,
			Map<String, String> namedValuePairs,
			CustomJsonRequest.JsonRequestListener<JSONObject> jsonRemoteObjectResponse) {
		getVolleyProxy().sendVolleyRequestToServer(volleyRequest, url, namedValuePairs, jsonRemoteObjectResponse);
	}

	@Override
	public void sendVolleyRequestToServer(int volleyRequest, String url,
			Map<String, String> namedValuePairs,
			CustomJsonRequest.JsonRequestListener<JSONObject> jsonRemoteObjectResponse,
			Response.ErrorListener errorListener) {
		getVolleyProxy().sendVolleyRequestToServer(volleyRequest, url, namedValuePairs, jsonRemoteObjectResponse, errorListener);
	}

	@Override
	public void sendVolleyRequestToServer(int volleyRequest, String url,
			Map<String, String> namedValuePairs,
			CustomJsonRequest.JsonRequestListener<JSONObject> jsonRemoteObjectResponse,
			boolean shouldBeCached) {
		getVolleyProxy().sendVolleyRequestToServer(volleyRequest, url, namedValuePairs, jsonRemoteObjectResponse, shouldBeCached);
	}

	@Override
	public void sendVolleyRequestToServer(int volleyRequest, String url,
			Map<String, String> namedValuePairs,
			CustomJsonRequest.JsonRequestListener<JSONObject> jsonRemoteObjectResponse,
			boolean shouldBeCached, Response.ErrorListener errorListener) {
		getVolleyProxy().sendVolleyRequestToServer(volleyRequest, url, namedValuePairs, jsonRemoteObjectResponse, shouldBeCached, errorListener);
	}

	@Override
	public void sendVolleyRequestToServer(int volleyRequest, String url,
			Map<String, String> namedValuePairs,
			CustomJsonRequest.JsonRequestListener<JSONObject> jsonRemoteObjectResponse,
			boolean shouldBeCached, Response.ErrorListener errorListener, int timeOut) {
		getVolleyProxy().sendVolleyRequestToServer(volleyRequest, url, namedValuePairs, jsonRemoteObjectResponse, shouldBeCached, errorListener, timeOut);
	}

	/**
	 * Get VolleyProxy for this Fragment.
	 * @return VolleyProxy instance
	 */
	public IVolleyProxy getVolleyProxy() {
		// Reached only when a proxy is needed before onCreate has built one. A proxy is still
		// created so the call works, and a NullPointerException with the current stack trace is
		// recorded to Crashlytics, not thrown.
		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(mVolleyErrorListener);
			NullPointerException npe = new NullPointerException();
			npe.setStackTrace(Thread.currentThread().getStackTrace());
			FirebaseCrashlytics.getInstance().recordException(npe);
		}

		return mVolleyProxy;
	}

	/**
	 * Called by the default error listener; subclasses override it to change how every request
	 * without its own listener reports a failure.
	 */
	protected void defaultNetworkError() {
		Toast.makeText(getActivity(), getResources().getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
	}
}

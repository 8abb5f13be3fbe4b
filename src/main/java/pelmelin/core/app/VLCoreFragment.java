/*
 * Base fragment that ties network access, ad boards and host-activity callbacks to the fragment
 * lifecycle. onCreate builds the IVolleyProxy with JSON key checkers supplied by the subclass,
 * then passes any arguments to onExtractArguments. onViewCreated places a static ad board when
 * getAdBoardAddress is not EXCLUDE and the layout has the board container. onResume and onPause
 * start and stop the sensor callbacks and the ad board, and onResume also reports the navigation
 * to the interstitial board. Requests are cancelled in onStop, and the ad board is destroyed when
 * the view or the fragment is destroyed.
 */
package pelmelin.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.board.BannerAdBoard;
import pelmelin.core.advertisement.board.StaticAdBoard;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.JSONKeyChecker;
import pelmelin.core.volley.VolleyProxy;

public abstract class VLCoreFragment extends Fragment implements IVolleyProxy {

	private static final String TAG = "VLCoreFragment";

	private IVolleyProxy mVolleyProxy;
	/**
	 * Host-activity callbacks, set in onAttach only when the activity implements the matching
	 * interface and cleared in onDetach; every use checks for null first.
	 */
	private SensorStateCommunicator mListener;
	private ToolbarShadowListener mToolbarShadowListener;
	/**
	 * Board container from the layout and the board placed in it; both stay null when the address
	 * is EXCLUDE or the layout has no container.
	 */
	private ViewGroup mVgStaticAdBoard;
	private StaticAdBoard mStaticAdBoard;

	private Response.ErrorListener mVolleyErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			defaultNetworkError();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Always built here, unlike the lazy path in getVolleyProxy, so it carries the key
		// checkers; the base getJSONKeyCheckers passes null.
		mVolleyProxy = new VolleyProxy(mVolleyErrorListener, getJSONKeyCheckers());

		if (getArguments() != null) {
			onExtractArguments(getArguments());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Static Ad - Ad Board
		StaticAdBoardAddress adBoardAddress = getAdBoardAddress();
		if (adBoardAddress != StaticAdBoardAddress.EXCLUDE) { // Only process Static Ad Board if
																													// is Not Excluded from this Fragment
			mVgStaticAdBoard = (ViewGroup) view.findViewById(VLCoreSDK.id.vg_static_ad_board);

			// The container is looked up in the inflated view, so a layout without
			// vg_static_ad_board gets no board even when an address is set. Since
			// getAdBoardAddress returns EXCLUDE by default, a subclass must override it to get a
			// board at all.
			if (mVgStaticAdBoard != null) {
				mStaticAdBoard = StaticAdBoard.getInstance(getActivity(), mVgStaticAdBoard, adBoardAddress);
				// Only banner boards take a shadow view; findViewById returns null when the layout
				// has no iv_banner_shadow, and that null is passed on as is.
				if (mStaticAdBoard instanceof BannerAdBoard) {
					((BannerAdBoard) mStaticAdBoard).setShadowView(view.findViewById(VLCoreSDK.id.iv_banner_shadow));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mListener != null) {
			mListener.sensorStart();
		}

		if (mStaticAdBoard != null) {
			mStaticAdBoard.resume();
		}

		if (mToolbarShadowListener != null) {
			// Reapplied on every resume from needShadow, which is false by default, so each
			// fragment sets the toolbar shadow for itself when it comes to the front.
			mToolbarShadowListener.setShadowVisibility(needShadow());
		}

		// Checking Navigation to Show Interstitial Ad
		VLCoreApplication.getInstance().getInterstitialAdBoard().processNavigation(getActivity(), getAdBoardAddress());
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mStaticAdBoard != null) {
			// Pause mirrors resume in reverse order: the ad board pauses first, then the sensor
			// callback is told to finish.
			mStaticAdBoard.pause();
		}

		if (mListener != null) {
			mListener.sensorFinish();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts share one try block. If the activity lacks ToolbarShadowListener, neither
			// field is set; if it implements only ToolbarShadowListener, that listener is kept and
			// mListener stays null.
			mToolbarShadowListener = (ToolbarShadowListener)activity;
			mListener = (SensorStateCommunicator)activity;
		} catch (ClassCastException ex) {
			//Just ignore this
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mToolbarShadowListener = null;
		mListener = null;
	}

	/**
	 * Callback interface for Activity sensor state communication
	 */
	interface SensorStateCommunicator {
		void sensorStart();
		void sensorFinish();
	}

	public void onDestroy() {
		super.onDestroy();
		// When a view existed, onDestroyView has already cleared the board, so this block only
		// runs for a board still alive at destroy; setting the field to null keeps destroy from
		// running twice.
		if (mStaticAdBoard != null) {
			mVgStaticAdBoard.removeAllViews();
			mStaticAdBoard.destroy();
			mStaticAdBoard = null;
		}
	};

	@Override
	public void onStop() {
		// Cancels on every stop, not only on destroy, so requests from this screen end when it
		// leaves the foreground.
		getVolleyProxy().cancelVolleyRequests();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mStaticAdBoard != null) {
			mVgStaticAdBoard.removeAllViews();
			mStaticAdBoard.destroy();
			mStaticAdBoard = null;
		}
		ContextUtils.hideKeyboard(getActivity());
	}

	protected void defaultNetworkError() {
		// isUnavailable is true when there is no activity or the fragment is being removed or
		// detached. The toast is skipped in those cases, because getResources needs the fragment
		// to be attached.
		if (!isUnavailable()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
		}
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

	public IVolleyProxy getVolleyProxy() {
		// Reached only when a proxy is needed before onCreate has built one. The proxy made here
		// has no key checkers, and a NullPointerException with the current stack trace is recorded
		// to Crashlytics, not thrown.
		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(mVolleyErrorListener);
			NullPointerException npe = new NullPointerException();
			npe.setStackTrace(Thread.currentThread().getStackTrace());
			FirebaseCrashlytics.getInstance().recordException(npe);
		}

		return mVolleyProxy;
	}

	public boolean isUnavailable() {
		FragmentActivity activity = getActivity();
		// Example: a network callback arrives after the user has left the screen, so getActivity()
		// returns null, unavailable is true, and callers skip UI work.
		final boolean unavailable = (activity == null ||
				isRemoving() ||
				isDetached());

		if (unavailable) {
			try {
				throw new Exception("Fragment is unavailable on async callback");
			} catch (Exception ex) {}
		}
		return unavailable;
	}

	/**
	 * The default EXCLUDE turns off the static board in onViewCreated; the same value is still
	 * passed to the interstitial board on every resume.
	 */
	public StaticAdBoardAddress getAdBoardAddress() {
		return StaticAdBoardAddress.EXCLUDE;
	}

	/**
	 * The returned map is handed to the VolleyProxy constructor in onCreate; null means no
	 * checkers are supplied.
	 */
	protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
		return null;
	}

	/**
	 * Method for Children Fragment to extract Arguments if it has
	 * @param arguments
	 */
	protected void onExtractArguments(Bundle arguments) {}

	public boolean needShadow() {
		return false;
	}

	/**
	 * Tries the fragment's context, then the activity, then the application instance. After
	 * detach, for example, the first two both give null and the application context is returned.
	 */
	public Context getNonNullContext() {
		Context context = getContext();
		if (context == null) {
			context = getActivity();
		}
		if (context == null) {
			context = VLCoreApplication.getInstance();
		}
		return context;
	}
}

/*
 * Base settings screen built on the framework PreferenceFragment that can also send network
 * requests through an IVolleyProxy. Typed helpers find a preference by key, cast it to the
 * expected kind and read or write its value and summary. A key missing from the screen, or bound
 * to another kind of preference, fails with an exception. The screen listens for shared-preference
 * changes only while resumed. When a request fails through the default listener, the whole screen
 * is re-enabled before the error toast, undoing disablePreferences.
 */
package pelmelin.core.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.VolleyProxy;

public class VLCorePreferenceFragment extends PreferenceFragment implements
	SharedPreferences.OnSharedPreferenceChangeListener,
	IVolleyProxy {

	private IVolleyProxy mVolleyProxy;

	protected boolean mChanged = false;

	private Response.ErrorListener mVolleyErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Re-enables first, so a screen disabled while a request ran becomes usable again even
			// when the toast is skipped for lack of an activity.
			enablePreferences();
			defaultNetworkError();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(mVolleyErrorListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// android.R.id.list is the framework's list id; the null check lets layouts without it
		// through unchanged.
		View list = view.findViewById(android.R.id.list);
		if (list != null) {
			list.setVerticalScrollBarEnabled(false);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start listening for preference changes
		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop listening for preference changes
		getPreferenceScreen().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		getVolleyProxy().cancelVolleyRequests();
		super.onStop();
	}

	/**
	 * Empty in the base class, so the registration in onResume has no effect until a subclass
	 * overrides this; it is called only between onResume and onPause.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
		String key) {
	}

	protected void setListPref(String prefKey, String[] values, String summary) {
		ListPreference pref = (ListPreference)findPreference(prefKey);

		// The same array is used for both labels and stored values, so the user sees exactly what
		// is saved. Example: values {"10","20"} with summary "20" stores "20" and shows "20" under
		// the title.
		pref.setEntries(values);
		pref.setEntryValues(values);
		pref.setValue(summary);
		pref.setSummary(summary);
	}

	protected void setListPref(String prefKey, int index) {
		ListPreference pref = (ListPreference)findPreference(prefKey);
		// index must lie within the entry values or the array access throws. The summary shows the
		// stored value at that index, not its label.
		pref.setSummary(pref.getEntryValues()[index]);
		pref.setValueIndex(index);
	}

	protected void setScreenPref(String prefKey, String summary) {
		Preference pref = findPreference(prefKey);
		pref.setSummary(summary);
	}

	protected String getListPrefIndex(String prefKey) {
		ListPreference pref = (ListPreference)findPreference(prefKey);
		int index = pref.findIndexOfValue(pref.getValue());

		// findIndexOfValue gives -1 when the current value is null or not among the entry values,
		// and that is clamped to 0. Example: value "b" in {"a","b"} gives "1", and an unknown
		// value gives "0".
		return String.valueOf(index < 0 ? 0 : index);
	}

	protected String getListPrefValue(String prefKey) {
		ListPreference pref = (ListPreference)findPreference(prefKey);
		return pref.getValue();
	}

	protected String[] getListPrefValues(String prefKey) {
		ListPreference pref = (ListPreference)findPreference(prefKey);
		// Reads the entries, meaning the display labels, not the entry values, and copies each
		// into a String array of the same length.
		CharSequence[] value = pref.getEntries();
		String[] values = new String[value.length];
		int i = 0;
		for (CharSequence charSequence : value) {
			values[i] = charSequence.toString();
			i++;
		}

		return values;
	}

	protected int getCheckBoxChecked(String prefKey) {
		CheckBoxPreference check = (CheckBoxPreference)findPreference(prefKey);

		// Gives 1 for checked and 0 otherwise, the same result as getCheckBoxCheckedInt.
		return check.isChecked() ? 1 : 0;
	}

	protected void setCheckBoxChecked(String prefKey, boolean checked) {
		CheckBoxPreference check = (CheckBoxPreference)findPreference(prefKey);
		check.setChecked(checked);
	}

	protected boolean getCheckBoxCheckedBoolean(String prefKey) {
		CheckBoxPreference check = (CheckBoxPreference)findPreference(prefKey);

		return check.isChecked();
	}

	protected int getCheckBoxCheckedInt(String prefKey) {
		CheckBoxPreference check = (CheckBoxPreference)findPreference(prefKey);

		return check.isChecked() ? 1 : 0;
	}

	protected void disablePreferences() {
		// Disabling the preference screen disables every preference under it; enablePreferences
		// reverses this, and the default error listener calls it.
		getPreferenceScreen().setEnabled(false);
	}

	protected void enablePreferences() {
		getPreferenceScreen().setEnabled(true);
	}

	protected boolean isPreferencesEnabled() {
		return getPreferenceScreen().isEnabled();
	}

	protected void setEdittextPref(String prefKey, String text) {
		EditTextPreference pref = (EditTextPreference)findPreference(prefKey);
		// Summary and stored text are set together, so the row shows the value that was just
		// saved.
		pref.setSummary(text);
		pref.setText(text);
	}

	protected String getTextPrefValue(String prefKey) {
		EditTextPreference pref = (EditTextPreference)findPreference(prefKey);
		return pref.getText();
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
		// created, and a NullPointerException with the current stack trace is recorded to
		// Crashlytics, not thrown.
		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(mVolleyErrorListener);
			NullPointerException npe = new NullPointerException();
			npe.setStackTrace(Thread.currentThread().getStackTrace());
			FirebaseCrashlytics.getInstance().recordException(npe);
		}

		return mVolleyProxy;
	}

	protected void defaultNetworkError() {
		// Skips the toast when the fragment has no activity, for example when a late network error
		// arrives after it was detached.
		if (getActivity() != null)
			Toast.makeText(getActivity(), getResources().getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Base preference fragment on androidx PreferenceFragmentCompat that forwards every IVolleyProxy
 * call to a VolleyProxy built in onCreate with this class's errorCallback, and offers typed
 * helpers to read and write checkbox, list and edit-text preferences by key. The fragment
 * registers itself as the shared-preference listener from onResume to onPause; its own
 * onSharedPreferenceChanged does nothing, leaving subclasses to react and set mChanged.
 * errorCallback re-enables the preference screen and shows a connection toast. Each helper casts
 * findPreference's result directly, so the key must name an existing preference of the expected
 * type or a ClassCastException or NullPointerException follows.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.VolleyProxy;

/**
 * Base class for all Preferences fragment. Contains proxy methods for
 * employing the VolleyProxy project.
 */
class FragmentCompatBasePreferences extends PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener, IVolleyProxy {
	/**
	 * Dirty flag for subclasses; this class never sets it to true.
	 */
	protected boolean mChanged = false;

	// The reference holding all the Volley requests
	private IVolleyProxy mVolleyProxy;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new proxy is built on each creation and receives errorCallback.
		mVolleyProxy = new VolleyProxy(errorCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and removing in onPause means edits made while paused are not reported;
		// a preference screen must already be set.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	/**
	 * Cancels the pending Volley requests.
	 */
	@Override
	public void cancelVolleyRequests() {
		// This and each sendVolleyRequestToServer overload below forward their arguments to the
		// proxy unchanged.
		getVolleyProxy().cancelVolleyRequests();
	}

	@Override
	public void removeCacheFromVolley(String relativeUrl) {
		getVolleyProxy().removeCacheFromVolley(relativeUrl);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String relativeUrl,
			Map<String, String> params,
			CustomJsonRequest.JsonRequestListener<JSONObject> callback) {
		getVolleyProxy().sendVolleyRequestToServer(method, relativeUrl, params,
				callback);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String relativeUrl,
			Map<String, String> params,
			CustomJsonRequest.JsonRequestListener<JSONObject> callback,
			Response.ErrorListener errorCallback) {
		getVolleyProxy().sendVolleyRequestToServer(method, relativeUrl, params,
				callback, errorCallback);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String relativeUrl,
			Map<String, String> params,
			CustomJsonRequest.JsonRequestListener<JSONObject> callback, boolean forceRemoveCache) {
		getVolleyProxy().sendVolleyRequestToServer(method, relativeUrl, params,
				callback, forceRemoveCache);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String relativeUrl,
			Map<String, String> params,
			CustomJsonRequest.JsonRequestListener<JSONObject> callback, boolean forceRemoveCache,
			Response.ErrorListener errorCallback, int mCacheDurationInSeconds) {
		getVolleyProxy().sendVolleyRequestToServer(method, relativeUrl, params,
				callback, forceRemoveCache, errorCallback,
				mCacheDurationInSeconds);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String relativeUrl,
			Map<String, String> params,
			CustomJsonRequest.JsonRequestListener<JSONObject> callback, boolean forceRemoveCache,
			Response.ErrorListener errorCallback) {
		getVolleyProxy().sendVolleyRequestToServer(method, relativeUrl, params,
				callback, forceRemoveCache, errorCallback);
	}

	/**
	 * The default network error handler: re-enables the preferences and shows
	 * an error.
	 */
	Response.ErrorListener errorCallback = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A screen disabled before a request becomes usable again after the failure.
			enablePreferences();
			displayInternetError();
		}
	};

	protected IVolleyProxy getVolleyProxy() {
		// Covers calls made before onCreate has built the proxy.
		if (mVolleyProxy == null) {
			mVolleyProxy = new VolleyProxy(errorCallback);
			NullPointerException npe = new NullPointerException(
					"Volley Proxy is null");
			npe.setStackTrace(Thread.currentThread().getStackTrace());
		}
		return mVolleyProxy;
	}

	/**
	 * Shows a toast about the internet connection.
	 */
	protected void displayInternetError() {
		// A detached fragment has no activity, so no toast is shown.
		if (getActivity() != null)
			Utils.showToast(
					getActivity(),
					getResources().getString(
							R.string.Error_check_internet_connection));
	}

	protected void disablePreferences() {
		// Disabling the screen makes all its child preferences appear disabled as well.
		getPreferenceScreen().setEnabled(false);
	}

	protected void enablePreferences() {
		getPreferenceScreen().setEnabled(true);
	}

	protected boolean isPreferencesEnabled() {
		return getPreferenceScreen().isEnabled();
	}

	protected void setEdittextPref(String key, String value) {
		EditTextPreference pref = (EditTextPreference) findPreference(key);
		// Summary and stored text are set to the same string, so the screen shows the saved value.
		pref.setSummary(value);
		pref.setText(value);
	}

	protected void setListPref(String key, int newValueIndex) {
		ListPreference pref = (ListPreference) findPreference(key);
		// The summary shows the entry value at that index, not the entry label; an index outside
		// the entry values throws.
		pref.setSummary(pref.getEntryValues()[newValueIndex]);
		pref.setValueIndex(newValueIndex);
	}

	protected void setListPref(String key, String entries[], String newValue) {
		ListPreference pref = (ListPreference) findPreference(key);
		// The same array serves as labels and stored values, so newValue should be one of the
		// entries for it to be selected.
		pref.setEntries(entries);
		pref.setEntryValues(entries);
		pref.setValue(newValue);
		pref.setSummary(newValue);
	}

	protected String[] getListPrefValues(String key) {
		CharSequence[] entries = ((ListPreference) findPreference(key))
				.getEntries();
		// Converts the CharSequence labels to Strings in the same order.
		String[] returnEntries = new String[entries.length];
		int i = 0;
		for (CharSequence chars : entries) {
			returnEntries[i++] = chars.toString();
		}
		return returnEntries;
	}

	protected String getTextPrefValue(String key) {
		EditTextPreference pref = (EditTextPreference) findPreference(key);
		return pref.getText();
	}

	protected String getListPrefIndex(String key) {
		ListPreference pref = (ListPreference) findPreference(key);
		// A value not found among the entry values, or a null value, gives -1 and is reported as
		// "0"; for example "b" among "a","b" gives "1".
		int index = pref.findIndexOfValue(pref.getValue());
		if (index < 0) {
			index = 0;
		}
		return String.valueOf(index);
	}

	protected String getListPrefValue(String key) {
		ListPreference pref = (ListPreference) findPreference(key);
		return pref.getValue();
	}

	protected void setCheckBoxChecked(String key, boolean checked) {
		CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
		pref.setChecked(checked);
	}

	protected int getCheckBoxChecked(String key) {
		CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
		// Returns 1 for checked and 0 for unchecked, matching the ints subclasses send to the
		// server.
		return pref.isChecked() ? 1 : 0;
	}

	protected boolean getCheckBoxCheckedBoolean(String key) {
		return ((CheckBoxPreference) findPreference(key)).isChecked();
	}

}

/*
 * Shows privacy settings that the server supplies as list preferences built at runtime, plus an
 * ads switch that can be hidden by a server switch, and sends changes back to the same endpoint.
 * onCreate inflates the screen and starts a GET with the preferences disabled. fillPrivacyCallback
 * sets the ads switch, adds one ListPreference per server entry to the first category, re-enables
 * the screen and only then registers the change listener. A change to the ads switch is posted at
 * once, while list changes only set mChanged and are posted in onPause. postPrefsToServer does
 * nothing while the preferences are disabled.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.preferences.view.NdSwitchPreference;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

public class PrivacyPreferencesFragment extends FragmentCompatBasePreferences {

	/**
	 * Ads flag from the last fresh server response: true only when "privacy_ads" was 1.
	 */
	private boolean currentAdsChanged = false;

	private NdSwitchPreference adsPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_privacy);
		adsPreference = (NdSwitchPreference) findPreference("privacy_preferences_ads");

		// The ads category is taken to be the screen's second child (index 1). Any failure to cast
		// or remove it is swallowed, so the screen still loads.
		if(!ServerConfiguredSwitch.isAdsSettingsEnabled()) {
			try {
					PreferenceCategory adsPreferenceCategory = (PreferenceCategory) getPreferenceScreen().getPreference(1);
					getPreferenceScreen().removePreference(adsPreferenceCategory);
			} catch (Exception e) {
			}
		}

		loadPrefsFromServer();
	}
	
	private void loadPrefsFromServer() {
		// Disabled until a response arrives, so the isPreferencesEnabled guard in
		// postPrefsToServer blocks posts during the load.
		disablePreferences();
		sendVolleyRequestToServer(Method.GET, "profile/change_privacy", null, fillPrivacyCallback, true, getPrefsErrorCallback);
	}
	
	CustomJsonRequest.JsonRequestListener<JSONObject> fillPrivacyCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response, boolean isCache,
				boolean isDelta) {
			// fill values using response object
			if(isCache) {
				// Cached responses are ignored, so the lists are built only from a network
				// response.
				return;
			} else{
				Bundle bundle = new Bundle();
				// A missing key gives optInt's 0, so the switch shows unchecked unless the server
				// sent exactly 1.
				currentAdsChanged = response.optInt("privacy_ads") == 1 ? true: false;
				adsPreference.setChecked(currentAdsChanged);
				// The first category is the container for the server-defined list preferences.
				PreferenceCategory preferenceList = (PreferenceCategory) PrivacyPreferencesFragment.this.getPreferenceScreen().getPreference(0);
				JSONArray preferences = response.optJSONArray("privacy_preference");
				if(preferences != null) {
					for (int i = 0; i < preferences.length(); i++) {
						JSONObject object = preferences.optJSONObject(i);
						
						if(object == null) {
							continue;
						}
						
						JSONArray entries = object.optJSONArray("entries");
						if(entries == null ) {
							continue;
						}
						
						// No context means the fragment is detached, so a preference cannot be
						// built.
						if(getContext() == null) {
							continue;
						}
						
						ListPreference listPref = new ListPreference(getContext());
						listPref.setIconSpaceReserved(false);
						listPref.setNegativeButtonText(R.string.cancel);
						listPref.setKey(object.optString("key"));
						listPref.setDialogTitle(object.optString("dialog_title"));
						listPref.setTitle(object.optString("title"));
						
						String[] items = new String[entries.length()];
						
						for (int j = 0; j < items.length; j++) {
							items[j] = entries.optString(j);
						}
						
						listPref.setEntries(items);
						// Entries and values are the same strings, so the stored value is the
						// display text and can be shown directly as the summary.
						listPref.setEntryValues(items);
						
						// "value" is a position in entries, defaulting to 0 when absent. For
						// example, entries ["A","B","C"] with value 1 give summary "B" and select
						// the second item.
						int index = object.optInt("value");
						listPref.setSummary(items[index]);
						listPref.setValueIndex(index);
						bundle.putInt(object.optString("key"), index);
						
						preferenceList.addPreference(listPref);
					}
					enablePreferences();
					// start listening to changes
					getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(PrivacyPreferencesFragment.this);
				}
			}	
		}
	};
	
	@Override
	public void onPause() {
		// List changes are collected and sent in one POST when the screen is left.
		if(mChanged){
			postPrefsToServer();
		}
		
		super.onPause();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The ads switch is posted immediately and returns early, because it is not a
		// ListPreference and the code below casts to one.
		if(ServerConfiguredSwitch.isAdsSettingsEnabled() && key.equals("privacy_preferences_ads")) {
			postPrefsToServer();
			return;
		}
		
		ListPreference listPref = (ListPreference) findPreference(key);
		
		if(listPref == null){
			return;
		}
		
		// The value is the entry text, so it works as a readable summary.
		listPref.setSummary(listPref.getValue());
		
		// Marks the screen dirty so onPause posts the lists.
		mChanged = true;
	}
	
	Response.ErrorListener getPrefsErrorCallback = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Re-enabled even on failure so the screen is not left locked.
			enablePreferences();
			displayInternetError();
		}

	};

	
	/**
	 * Collects each list preference's selected index from the first category by parsing
	 * getListPrefIndex. Any exception is swallowed, so the bundle may be partial or empty.
	 */
	private Bundle getCurrentValues(){
		Bundle bundle = new Bundle();
		PreferenceCategory privacyCategory;
		
		try {
			privacyCategory = (PreferenceCategory) getPreferenceScreen().getPreference(0);
			for(int i = 0; i < privacyCategory.getPreferenceCount(); i++){
				Preference pref = privacyCategory.getPreference(i);
				if(pref instanceof ListPreference){
					bundle.putInt(pref.getKey(), Integer.parseInt(getListPrefIndex(pref.getKey())));
				}
			}
		} catch (Exception e) {
		}
		
		return bundle;
	}
	
	private void postPrefsToServer(){
		// Skipped while a load is in progress or the screen is disabled.
		if(!isPreferencesEnabled()){
			return;
		}
		
		Bundle bundle = getCurrentValues();
		Map<String, String> params = new HashMap<String, String>();
		
		for(String key: bundle.keySet()){
			// Each index is sent as a decimal string, for example 2 becomes "2".
			params.put(key, String.valueOf(bundle.getInt(key)));
		}

		if(ServerConfiguredSwitch.isAdsSettingsEnabled()) {
			// The ads choice is also stored locally through ServerConfiguredSwitch before being
			// sent as "1" or "0".
			ServerConfiguredSwitch.saveRelatedAdsStatus(adsPreference.isChecked());
			params.put("privacy_ads", adsPreference.isChecked() ? "1" : "0");
		}
		
		sendVolleyRequestToServer(Method.POST, "profile/change_privacy", params, postPrefsCallback, postPrefsErrorCallback);
	}
	
	CustomJsonRequest.JsonRequestListener<JSONObject> postPrefsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		
		// A successful post needs no UI update.
		@Override
		public void onResponse(JSONObject response, boolean isCache,
				boolean isDelta) {
		}
	};
	
	Response.ErrorListener postPrefsErrorCallback = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			displayInternetError();

		}

	};
	
	/**
	 * Applies a key-to-index bundle to the list preferences through setListPref. A null bundle is
	 * ignored.
	 */
	private void updateUsingValues(Bundle bundle){
		if(bundle == null){
			return;
		}
		
		for(String key: bundle.keySet()){
			setListPref(key, bundle.getInt(key));
		}
	}
}

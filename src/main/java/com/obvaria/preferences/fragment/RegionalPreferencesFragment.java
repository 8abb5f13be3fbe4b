/*
 * Loads country, city and language from the server into list preferences and posts every change
 * immediately. A GET fills mOldValues with the user's values and the alphabetically sorted country
 * and city names, then writes them into the preferences. Any shared-preference change triggers a
 * POST with the screen disabled. On success the activity is restarted with the new locale if the
 * language changed, otherwise the settings are reloaded. On error the preferences are rolled back
 * to mOldValues. mOldValues is the last server snapshot, used both for rollback and for detecting
 * a language change.
 */
package com.obvaria.preferences.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.preferences.activity.RegionalPreferencesActivity;
import com.obvaria.social.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCorePreferenceFragment;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

public class RegionalPreferencesFragment extends VLCorePreferenceFragment {

	/**
	 * Set in postRegionalPrefsToServer before the request and read in postPrefsCallback to choose
	 * between restarting the activity and reloading.
	 */
	private boolean langChanged;
	/**
	 * Null until the first successful load. While null, posts are refused and rollback does
	 * nothing.
	 */
	private Bundle mOldValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_regional);
		loadPrefsFromServer();

		// When language change is off, the language preference is removed from the first category.
		// Any failure is swallowed.
		if(!ServerConfiguredSwitch.isLanguageChangeEnabled()) {
			 try {
					PreferenceCategory generalSettingsLabel	 = (PreferenceCategory) getPreferenceScreen().getPreference(0);
					Preference languagePreference = findPreference("language");
					generalSettingsLabel.removePreference(languagePreference);
			} catch (Exception e) {
				
			}
		}
	}
	
	private void loadPrefsFromServer(){
		disablePreferences();
		sendVolleyRequestToServer(Method.GET, "profile/change_regional_settings", null, fillRegionalPrefsCallback, false);
	}
	
	CustomJsonRequest.JsonRequestListener<JSONObject> fillRegionalPrefsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response, boolean isCache,
				boolean isDelta) {
			// fill values using response object
			if(isDelta) {
				// Delta responses are ignored, so the snapshot is rebuilt only from full
				// responses.
				return;
			}
			
			Bundle bundle = new Bundle();
			JSONObject jcountries = response.optJSONObject("country_list");
			JSONObject jcities = response.optJSONObject("city_list");
			
			// Without both name lists nothing can be filled, so the screen is re-enabled and a
			// network error is shown.
			if(jcountries == null || jcities == null){
				enablePreferences();
				defaultNetworkError();
				return;
			}
			
			bundle.putString("country", response.optString("user_country"));
			// org.json's optString returns the text "null" for a JSON null, which is turned into
			// an empty city.
			if(response.optString("user_city").equals("null")) {
				bundle.putString("city", "");
			} else {
				bundle.putString("city", response.optString("user_city"));
			}
			
			bundle.putString("language", response.optString("user_language"));
		
			List<String> countryList = new ArrayList<String>(jcountries.length());
			List<String> citiesList = new ArrayList<String>(jcities.length());
			
			for(int i = 0; i < jcountries.length(); i++){
				// Only the object's keys are used as names. Their order from names() is not
				// defined, which is why both lists are sorted below.
				countryList.add(jcountries.names().optString(i));
			}
			
			for(int i = 0; i < jcities.length(); i++){
				citiesList.add(jcities.names().optString(i));
			}
			
			// Natural String order, for example keys {"b","a"} become ["a","b"].
			Collections.sort(citiesList);
			Collections.sort(countryList);
			
			String[] cities = new String[citiesList.size()];
			String [] countries = new String[countryList.size()];
			citiesList.toArray(cities);
			countryList.toArray(countries);
			
			bundle.putStringArray("countries", countries);
			bundle.putStringArray("cities", cities);
			
			mOldValues = bundle;
			
			// Runs before enablePreferences, so the listener's post attempts stop at the
			// isPreferencesEnabled guard.
			updateUsingValues(); // fill the preferences
			
			enablePreferences();
		}
	};
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key triggers a full post of country, city and optionally language.
		postRegionalPrefsToServer();
	}

	private void postRegionalPrefsToServer(){
		if(!isPreferencesEnabled()){
			return;
		}
		
		// Disabled for the whole request, which blocks further posts and the writes made by
		// rollback or reload.
		disablePreferences();
		Bundle current = getCurrentValues();
		Map<String, String> params;
		
		// No snapshot means no successful load yet, so there is nothing to compare against or roll
		// back to.
		if(mOldValues == null || current == null){ // something went wrong
			defaultNetworkError();
			enablePreferences();
			return;
		}
		
		params = new HashMap<String, String>(4);
		params.put("country", current.getString("country"));
		params.put("city", current.getString("city"));
		// Sent with every POST, unlike the GET load, which sends no parameters.
		params.put("save", "1");
		
		if(ServerConfiguredSwitch.isLanguageChangeEnabled()) {
			// The language counts as changed only if it differs from the last server snapshot.
			if(mOldValues.getString("language").equals(current.getString("language"))){
				langChanged = false;
			} else{
				langChanged = true;
			}
			params.put("language", current.getString("language"));
		}
	
		sendVolleyRequestToServer(Method.POST, "profile/change_regional_settings", params, postPrefsCallback, postPrefsErrorCallback);
	}
	
	CustomJsonRequest.JsonRequestListener<JSONObject> postPrefsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response, boolean isCache,
				boolean isDelta) {
			// if language changed - recreate activity
			if(langChanged){
				if(ServerConfiguredSwitch.isLanguageChangeEnabled()) {
					// The first two characters of the stored language value become the Locale's
					// language code.
					Locale locale = new Locale(getListPrefValue("language").substring(0,2));
		
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getResources().updateConfiguration(config, getResources().getDisplayMetrics());
					// Both the fragment's resources and the application context's resources are
					// updated, so screens opened later also use the new locale.
					getActivity().getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
					// The change and the new value are recorded in the session preferences.
					ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("languageChange", true);
					ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putString("language", getListPrefValue("language"));
				}
				// The activity is restarted and this one finished so that its UI is rebuilt in the
				// new language.
				Intent intent = new Intent(getActivity(), RegionalPreferencesActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else {
				// Reloading refreshes mOldValues and the lists, and the load path re-enables the
				// screen.
				loadPrefsFromServer();
			}
		}
	};
	
	Response.ErrorListener postPrefsErrorCallback = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Rollback to the snapshot runs while the screen is disabled, so it does not trigger
			// another post.
			updateUsingValues();
			enablePreferences();
			defaultNetworkError();
		}

	};

	
	/**
	 * Language is included only when language change is enabled, matching the parameters
	 * postRegionalPrefsToServer sends.
	 */
	private Bundle getCurrentValues(){
		Bundle bundle = new Bundle();
		// get Country, City and Language preferences
		bundle.putString("country", getListPrefValue("country"));
		bundle.putString("city", getListPrefValue("city"));
		if(ServerConfiguredSwitch.isLanguageChangeEnabled()) {
			bundle.putString("language", getListPrefValue("language"));
		}
		bundle.putStringArray("countries", getListPrefValues("country"));
		bundle.putStringArray("cities", getListPrefValues("city"));
		return bundle;
	}
	
	private void updateUsingValues(){
		if(mOldValues == null){
			return;
		}
		
		setListPref("country", mOldValues.getStringArray("countries"), mOldValues.getString("country"));
		setListPref("city", mOldValues.getStringArray("cities"), mOldValues.getString("city"));
		
		// The language preference keeps its existing entries. Only its value is set, and the
		// summary shows the matching entry label.
		ListPreference lp = (ListPreference) findPreference("language");
		if(lp != null){
			lp.setValue(mOldValues.getString("language"));
			lp.setSummary(lp.getEntry());
		}
	}
}

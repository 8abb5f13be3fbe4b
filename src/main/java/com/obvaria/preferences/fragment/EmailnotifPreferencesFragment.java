/*
 * Loads a user's email-notification switches from the "profile/edit_notifications" endpoint into
 * checkboxes, and posts them back as "on"/"off" strings when the fragment pauses after a change.
 * onCreate picks one of two preference XML files by the "j-match" layout value, and that choice
 * also decides whether the four friend, wall and photo keys are read, written and sent.
 * disablePreferences is called before the GET, and enablePreferences runs only once a "valuedlist"
 * object arrives. postPrefsToServer returns early while isPreferencesEnabled is false, and
 * mChanged, set by any shared-preference change, decides whether onPause posts at all.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCorePreferenceFragment;
import pelmelin.core.volley.CustomJsonRequest;

public class EmailnotifPreferencesFragment extends VLCorePreferenceFragment {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same "j-match" test in getCurrentValues, postPrefsToServer and updateUsingValues
		// must agree with this choice, because those methods look up the four friend, wall and
		// photo checkbox keys only outside j-match.
		if (ABManager.getLayout(getActivity()).equals("j-match"))
			addPreferencesFromResource(R.xml.pref_emailnotif_jmatch);
		else
			addPreferencesFromResource(R.xml.pref_emailnotif);

		// The request is issued after the XML is inflated, since disabling the screen and filling
		// checkboxes both need the inflated preferences.
		loadPrefsFromServer();

		// lower-case summary for the "other" option
		Preference sumProf = findPreference("notifications_email_other");
		if (sumProf != null) {
			sumProf.setSummary(getString(R.string.Other).toLowerCase());
		}
	}

	private void loadPrefsFromServer() {
		disablePreferences();
		// forceRemoveCache is false, so fillEmailnotifCallback may receive a cached response; it
		// handles cached and fresh data the same way.
		sendVolleyRequestToServer(Method.GET, "profile/edit_notifications", null, fillEmailnotifCallback, false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key change marks the screen dirty; nothing in this class clears the flag, so every
		// later pause posts again.
		mChanged = true;
	}

	/**
	 * When the fragment is paused, changed preferences are sent to the server.
	 */
	@Override
	public void onPause() {
		// The post is sent before super.onPause runs.
		if (mChanged) {
			postPrefsToServer();
		}
		super.onPause();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference != null) {
			String key = preference.getKey();
			if (key != null) {
				if (key.equals("logout")) {

				}
			}
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Maps server field names to checkbox keys as 1 or 0, for example liked_profile comes from
	 * notifications_email_profile_like; outside j-match the Bundle holds eight entries, in j-match
	 * four.
	 */
	private Bundle getCurrentValues() {
		Bundle b = new Bundle();
		b.putInt("liked_profile", getCheckBoxChecked("notifications_email_profile_like"));
		b.putInt("message_sent", getCheckBoxChecked("notifications_email_message"));
		b.putInt("visited_profile", getCheckBoxChecked("notifications_email_profile_visit"));
		b.putInt("other", getCheckBoxChecked("notifications_email_other"));

		if (!ABManager.getLayout(getActivity()).equals("j-match")) {
			b.putInt("friend_request", getCheckBoxChecked("notifications_email_friend_request"));
			b.putInt("written_on_wall", getCheckBoxChecked("notifications_email_wall_post"));
			b.putInt("commented_on_photo", getCheckBoxChecked("notifications_email_photo_comment"));
			b.putInt("friend_accept", getCheckBoxChecked("notifications_email_friend_accept"));
		}
		return b;
	}

	/**
	 * Sends the current checkbox values to the server.
	 */

	private void postPrefsToServer() {
		// While disabled, that is before server values were applied or after the response lacked
		// "valuedlist", the checkbox defaults are not sent over the server's values.
		if (!isPreferencesEnabled())
			return;

		Bundle b = getCurrentValues();

		// The capacity of 7 is only a starting size; the map holds four or eight entries and grows
		// as needed.
		Map<String, String> params = new HashMap<String, String>(7);

		// A checked box gives 1 and becomes "on"; unchecked gives 0 and becomes "off".
		params.put("message_sent", b.getInt("message_sent") == 1 ? "on" : "off");
		params.put("visited_profile", b.getInt("visited_profile") == 1 ? "on" : "off");
		params.put("liked_profile", b.getInt("liked_profile") == 1 ? "on" : "off");
		params.put("other", b.getInt("other") == 1 ? "on" : "off");

		if (!ABManager.getLayout(getActivity()).equals("j-match")) {
			params.put("friend_request", b.getInt("friend_request") == 1 ? "on" : "off");
			params.put("written_on_wall", b.getInt("written_on_wall") == 1 ? "on" : "off");
			params.put("commented_on_photo", b.getInt("commented_on_photo") == 1 ? "on" : "off");
			params.put("friend_accept", b.getInt("friend_accept") == 1 ? "on" : "off");
		}

		// The POST uses its own error listener instead of the default one.
		sendVolleyRequestToServer(Method.POST, "profile/edit_notifications", params, this.postPrefsCallback,
				postPrefsErrorCallback);
	}

	/**
	 * The success body is ignored, since the checkboxes already show the values just posted.
	 */
	CustomJsonRequest.JsonRequestListener<JSONObject> postPrefsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isDataFresh) {
		}
	};

	Response.ErrorListener postPrefsErrorCallback = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			defaultNetworkError();
		}
	};

	CustomJsonRequest.JsonRequestListener<JSONObject> fillEmailnotifCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isDataFresh) {
			JSONObject valuedList = response.optJSONObject("valuedlist");
			if (valuedList == null) {
				// No server values to apply, so the screen stays disabled and nothing is posted.
				defaultNetworkError();
				return;
			}

			Bundle values = new Bundle();
			// optInt yields 0 for a missing or non-numeric field, so such a field leaves its box
			// unchecked; keys the j-match layout lacks are stored but never applied.
			values.putInt("friend_request", valuedList.optInt("friend_request"));
			values.putInt("message_sent", valuedList.optInt("message_sent"));
			values.putInt("written_on_wall", valuedList.optInt("written_on_wall"));
			values.putInt("visited_profile", valuedList.optInt("visited_profile"));
			values.putInt("liked_profile", valuedList.optInt("liked_profile"));
			values.putInt("commented_on_photo", valuedList.optInt("commented_on_photo"));
			values.putInt("friend_accept", valuedList.optInt("friend_accept"));
			values.putInt("other", valuedList.optInt("other"));

			// Checkboxes are filled before the screen is enabled, so the user never edits stale
			// defaults.
			updateUsingValues(values);
			enablePreferences();
		}
	};

	/**
	 * Only the value 1 checks a box; 0, 2 or any other number leaves it unchecked.
	 */
	private void updateUsingValues(Bundle b) {
		if (b == null) {
			return;
		}
		setCheckBoxChecked("notifications_email_message", b.getInt("message_sent") == 1);
		setCheckBoxChecked("notifications_email_profile_visit", b.getInt("visited_profile") == 1);
		setCheckBoxChecked("notifications_email_profile_like", b.getInt("liked_profile") == 1);
		setCheckBoxChecked("notifications_email_other", b.getInt("other") == 1);

		if (!ABManager.getLayout(getActivity()).equals("j-match")) {
			setCheckBoxChecked("notifications_email_friend_request", b.getInt("friend_request") == 1);
			setCheckBoxChecked("notifications_email_wall_post", b.getInt("written_on_wall") == 1);
			setCheckBoxChecked("notifications_email_photo_comment", b.getInt("commented_on_photo") == 1);
			setCheckBoxChecked("notifications_email_friend_accept", b.getInt("friend_accept") == 1);
		}

	}
}

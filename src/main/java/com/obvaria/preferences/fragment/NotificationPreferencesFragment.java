/*
 * Keeps three notification checkboxes in step with the server. onCreate disables the preferences
 * and requests the current values, and the response callback sets the checkboxes and re-enables
 * them. Any shared-preference change sets mChanged, and onPause then posts all three values as
 * "on" or "off", skipping the post while the preferences are still disabled. Clicking a checkbox
 * that reads as checked shows a warning dialog.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.NotificationSettingsWarningUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCorePreferenceFragment;
import pelmelin.core.volley.CustomJsonRequest;

public class NotificationPreferencesFragment extends VLCorePreferenceFragment
        implements Preference.OnPreferenceClickListener {
    /**
     * The load request is sent before the click listeners are attached to the three checkbox keys.
     */
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        addPreferencesFromResource(R.xml.pref_notif);
        loadPrefsFromServer();
        Preference preference;
        preference = findPreference("notifications_message");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference("notifications_visitor");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference("notifications_other");
        preference.setOnPreferenceClickListener(this);
    }

    /**
     * Posts only when a change was recorded, before the superclass pause runs.
     */
    public void onPause() {
        if (mChanged) {
            postPrefsToServer();
        }
        super.onPause();
    }

    private void loadPrefsFromServer() {
        disablePreferences();
        sendVolleyRequestToServer(Request.Method.GET, "profile/android_notifications", null, fillNotificationsCallback, false);
    }

    CustomJsonRequest.JsonRequestListener<JSONObject> fillNotificationsCallback =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object, boolean fromCache, boolean status) {
                    // Without an "options" object the default network error is shown and the
                    // preferences stay disabled, which also stops onPause from posting.
                    JSONObject options = object.optJSONObject("options");
                    if (options == null) {
                        defaultNetworkError();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // optInt gives 0 for a missing value, so a missing flag shows as unchecked; 1
                    // means on.
                    bundle.putInt("message", options.optInt("message"));
                    bundle.putInt("visitor", options.optInt("visitor"));
                    bundle.putInt("other", options.optInt("other"));
                    updateUsingValues(bundle);
                    enablePreferences();
                }
            };

    /**
     * The post response is ignored; only failures are reported, through postPrefsErrorCallback.
     */
    CustomJsonRequest.JsonRequestListener<JSONObject> postPrefsCallback =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object, boolean fromCache, boolean status) {
                    // Do nothing
                }
            };

    Response.ErrorListener postPrefsErrorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            defaultNetworkError();
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        mChanged = true;
    }

    /**
     * Reads each checkbox as an int, where 1 means checked.
     */
    private Bundle getCurrentValues() {
        Bundle bundle = new Bundle();

        bundle.putInt("message", getCheckBoxChecked("notifications_message"));
        bundle.putInt("visitor", getCheckBoxChecked("notifications_visitor"));
        bundle.putInt("other", getCheckBoxChecked("notifications_other"));

        return bundle;
    }

    private void postPrefsToServer() {
        // Disabled preferences mean the server values were never loaded, so nothing is posted that
        // could overwrite them.
        if (!isPreferencesEnabled()) {
            return;
        }
        Bundle bundle = getCurrentValues();
        Map<String, String> params = new HashMap<String, String>(3);
        // Example: with only the message box checked, this sends message=on, visitor=off and
        // other=off.
        params.put("message", bundle.getInt("message") == 1 ? "on" : "off");
        params.put("visitor", bundle.getInt("visitor") == 1 ? "on" : "off");
        params.put("other", bundle.getInt("other") == 1 ? "on" : "off");
        sendVolleyRequestToServer(Request.Method.POST, "profile/android_notifications", params,
                postPrefsCallback, postPrefsErrorCallback);
    }

    private void updateUsingValues(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        setCheckBoxChecked("notifications_message", bundle.getInt("message") == 1);
        setCheckBoxChecked("notifications_visitor", bundle.getInt("visitor") == 1);
        setCheckBoxChecked("notifications_other", bundle.getInt("other") == 1);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the default click handling in place; the warning is shown only
        // when the checkbox reads as checked.
        if(getCheckBoxChecked(preference.getKey()) == 1){
            NotificationSettingsWarningUtils.showDialog(getActivity());
        }
        return false;
    }
}

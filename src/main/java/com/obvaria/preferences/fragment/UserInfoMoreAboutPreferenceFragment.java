/*
 * Shows a screen of six list choices (interested in, looking for, relationship status, height, eye
 * color and hair color), built from an XML resource. Values move three ways: onDataRefreshed
 * copies them from personalInfo into the list preferences; getCurrentValues and updateUsingValues
 * carry them as index strings in a Bundle; and prepareToServer parses those indexes back into
 * personalInfo. The loading hooks disable the preferences and then enable them again. After any
 * change, the changed list shows its stored value as its summary.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import com.obvaria.social.R;

import pelmelin.core.warehouse.base.Warehouse;

public class UserInfoMoreAboutPreferenceFragment extends UserInfoBasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_user_more_about_me);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Looks up the preference for the changed key and casts it to ListPreference, so every
        // keyed preference on this screen is expected to be a list. A key with no preference here
        // gives null, and the method returns without doing anything.
        ListPreference pref = (ListPreference) findPreference(key);
        if (pref == null) return;
        String value = pref.getValue();
        // getValue returns the stored entry value rather than the display entry, so the summary
        // shows that raw value.
        pref.setSummary(value);
    }

    @Override
    protected Bundle getCurrentValues() {

        Bundle values = new Bundle();

        // Bundle keys match the preference keys except "relationship", which maps to
        // "relationship_status". updateUsingValues must use the same key names.
        values.putString("interested_in", getListPrefIndex("interested_in"));
        values.putString("looking_for", getListPrefIndex("looking_for"));
        values.putString("relationship", getListPrefIndex("relationship_status"));
        values.putString("height", getListPrefIndex("height"));
        values.putString("eye_color", getListPrefIndex("eye_color"));
        values.putString("hair_color", getListPrefIndex("hair_color"));

        return values;
    }

    @Override
    protected void updateUsingValues(Bundle values) {

        // A null bundle leaves every preference as it is.
        if (values == null) return;

        // Integer.parseInt throws NumberFormatException for a missing or non-numeric entry, so
        // each key written by getCurrentValues must be present.
        setListPref("interested_in", Integer.parseInt(values.getString("interested_in")));
        setListPref("looking_for", Integer.parseInt(values.getString("looking_for")));
        setListPref("relationship_status", Integer.parseInt(values.getString("relationship")));
        setListPref("height", Integer.parseInt(values.getString("height")));
        setListPref("eye_color", Integer.parseInt(values.getString("eye_color")));
        setListPref("hair_color", Integer.parseInt(values.getString("hair_color")));
    }

    @Override
    protected void prepareToServer() {

        // getListPrefIndex returns the index as a string, for example "2", which is parsed to 2
        // before it is stored.
        personalInfo.setInterestedIn(Integer.parseInt(getListPrefIndex("interested_in")));
        personalInfo.setLookingFor(Integer.parseInt(getListPrefIndex("looking_for")));
        personalInfo.setRelationship(Integer.parseInt(getListPrefIndex("relationship_status")));
        personalInfo.setHeight(Integer.parseInt(getListPrefIndex("height")));
        personalInfo.setEyeColor(Integer.parseInt(getListPrefIndex("eye_color")));
        personalInfo.setHairColor(Integer.parseInt(getListPrefIndex("hair_color")));
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // If no personalInfo is available after the base refresh, the preferences keep their
        // current values.
        if (personalInfo == null) return;

        setListPref("looking_for", personalInfo.getLookingFor());
        setListPref("interested_in", personalInfo.getInterestedIn());
        setListPref("relationship_status", personalInfo.getRelationship());
        setListPref("height", personalInfo.getHeight());
        setListPref("eye_color", personalInfo.getEyeColor());
        setListPref("hair_color", personalInfo.getHairColor());

    }

    @Override
    protected void displayLoadingIndicator() {
        // Disabling the preferences stops edits while data loads. hideLoadingIndicator enables
        // them again.
        disablePreferences();
    }

    @Override
    protected void hideLoadingIndicator() {
        enablePreferences();
    }

}

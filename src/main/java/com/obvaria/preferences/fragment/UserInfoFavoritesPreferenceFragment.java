/*
 * Edits four free-text profile fields (books, movies, TV shows and music) that are stored on the
 * shared PersonalInfo. onDataRefreshed writes the warehouse values into edit-text preferences.
 * Each edit updates that item's summary and, through the base class, marks the screen changed. On
 * pause the base calls prepareToServer, which trims each field with trimSpacesForFreeText and
 * stores it on personalInfo before it is sent with editUser.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;

import com.obvaria.social.R;
import com.obvaria.util.UIUtils;

import pelmelin.core.warehouse.base.Warehouse;

public class UserInfoFavoritesPreferenceFragment extends UserInfoBasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_user_favorites);
	}
	
	@Override
	protected Bundle getCurrentValues() {
		// Bundle keys match the preference keys one to one.
		Bundle bundle = new Bundle();
		bundle.putString("music", getTextPrefValue("music"));
		bundle.putString("tv_shows", getTextPrefValue("tv_shows"));
		bundle.putString("movies", getTextPrefValue("movies"));
		bundle.putString("books", getTextPrefValue("books"));
		return bundle;
	}
	
	@Override
	protected void updateUsingValues(Bundle bundle) {
		if(bundle == null){
			return;
		}
		
		// Values are trimmed before being shown, the same way they are trimmed before being sent.
		setEdittextPref("books", UIUtils.trimSpacesForFreeText(bundle.getString("books")));
		setEdittextPref("movies", UIUtils.trimSpacesForFreeText(bundle.getString("movies")));
		setEdittextPref("tv_shows", UIUtils.trimSpacesForFreeText(bundle.getString("tv_shows")));
		setEdittextPref("music", UIUtils.trimSpacesForFreeText(bundle.getString("music")));
	}
	
	@Override
	protected void prepareToServer() {
		personalInfo.setBooks(UIUtils.trimSpacesForFreeText(getTextPrefValue("books")));
		personalInfo.setMovies(UIUtils.trimSpacesForFreeText(getTextPrefValue("movies")));
		personalInfo.setTvShows(UIUtils.trimSpacesForFreeText(getTextPrefValue("tv_shows")));
		personalInfo.setMusic(UIUtils.trimSpacesForFreeText(getTextPrefValue("music")));		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		// The cast treats every key on this screen as an edit-text preference.
		EditTextPreference editTextPref = (EditTextPreference)findPreference(key);
		
		if(editTextPref == null){
			return;
		}
		
		// The summary shows the entered text.
		editTextPref.setSummary(editTextPref.getText());
	}
	
	@Override
	public void onDataRefreshed(Warehouse warehouse) {
		super.onDataRefreshed(warehouse);
		
		// Null until the base onCreate has read it from the warehouse.
		if (personalInfo != null) {
			setEdittextPref("books", personalInfo.getBooks());
			setEdittextPref("movies", personalInfo.getMovies());
			setEdittextPref("tv_shows", personalInfo.getTvShows());
			setEdittextPref("music", personalInfo.getMusic());
		}
	}
	
	@Override
	protected void displayLoadingIndicator() {
		disablePreferences();
	}
	
	@Override
	protected void hideLoadingIndicator() {
		enablePreferences();
	}
}

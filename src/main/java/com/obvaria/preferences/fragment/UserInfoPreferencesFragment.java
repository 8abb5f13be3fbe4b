/*
 * Edits the main profile: name, gender, birth date, free-text fields (info, books, movies, TV
 * shows, music) and list choices including education. It uses the same cycle as the other
 * user-info screens: onDataRefreshed fills the screen from personalInfo, getCurrentValues takes a
 * snapshot as a Bundle of strings, updateUsingValues writes a snapshot back, and prepareToServer
 * copies the screen into personalInfo. Gender has no stored preference value. It lives in
 * mSelectedGender and is picked through GenderSelectorDialog. The dialog's callback sets the
 * change flag and redraws the screen by passing getCurrentValues into updateUsingValues. The birth
 * date is split into year, 1-based month and day of month.
 */
package com.obvaria.preferences.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import androidx.fragment.app.FragmentActivity;

import com.obvaria.dialog.GenderSelectorDialog;
import com.obvaria.social.R;
import com.obvaria.util.DatePreference;
import com.obvaria.util.UIUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pelmelin.core.warehouse.base.Warehouse;

public class UserInfoPreferencesFragment extends UserInfoBasePreferenceFragment implements
        GenderSelectorDialog.GenderSelectorDialogListener {

    /**
     * Gender id: the label shows female for 1 and male for any other value. It is set from
     * personalInfo on refresh and from the dialog callback.
     */
    private int mSelectedGender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_userpref);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Without an attached activity the dialog can't be shown, so the click falls back to
        // default handling.
        if (getActivity() == null) return super.onPreferenceTreeClick(preferenceScreen,
                preference);

        switch (preference.getKey()) {
            case "gender":
                // The dialog starts from the current choice held in mSelectedGender.
                GenderSelectorDialog genderSelectorDialog = GenderSelectorDialog.newInstance(mSelectedGender);
                genderSelectorDialog.setListener(this);
                genderSelectorDialog.showDialog((FragmentActivity) getActivity());
                return true;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


    @Override
    protected Bundle getCurrentValues() {

        Bundle values = new Bundle();
        DatePreference birthdateDatePref = (DatePreference) findPreference("birth");
        // The date is read from the date preference as a Calendar and then split into separate
        // string entries.
        Calendar date = birthdateDatePref.getDate();

        values.putString("namesurname", getTextPrefValue("name_surname"));
        // Gender comes from the field, not from a preference.
        values.putString("gender", String.valueOf(mSelectedGender));
        // "birth" holds the year. Calendar.MONTH is zero-based, so 1 is added: March (2) is stored
        // as "3". Calendar.DATE is the day of the month.
        values.putString("birth", String.valueOf(date.get(Calendar.YEAR)));
        values.putString("month", String.valueOf(date.get(Calendar.MONTH) + 1));
        values.putString("day", String.valueOf(date.get(Calendar.DATE)));
        values.putString("info", getTextPrefValue("info"));
        values.putString("looking_for", getListPrefIndex("looking_for"));
        values.putString("interested_in", getListPrefIndex("interested_in"));
        values.putString("relationship", getListPrefIndex("relationship_status"));
        values.putString("education", getListPrefIndex("education"));
        values.putString("height", getListPrefIndex("height"));
        values.putString("eye_color", getListPrefIndex("eye_color"));
        values.putString("hair_color", getListPrefIndex("hair_color"));
        values.putString("education", getListPrefIndex("education"));
        values.putString("music", getTextPrefValue("music"));
        values.putString("tv_shows", getTextPrefValue("tv_shows"));
        values.putString("movies", getTextPrefValue("movies"));
        values.putString("books", getTextPrefValue("books"));

        return values;
    }

    @Override
    protected void updateUsingValues(Bundle values) {

        if (values == null) return;

        // GregorianCalendar takes a zero-based month, so 1 is subtracted, reversing the +1 in
        // getCurrentValues: "3" becomes 2 (March).
        Calendar calendar = new GregorianCalendar(
                Integer.parseInt(values.getString("birth")),
                Integer.parseInt(values.getString("month")) - 1,
                Integer.parseInt(values.getString("day")));

        // The date preference keeps its date as text in the form given by
        // DatePreference.formatter(), while its summary uses the separate summaryFormatter() form.
        String formattedDate = DatePreference.formatter().format(calendar.getTime());

        DatePreference birthdateDatePref = (DatePreference) findPreference("birth");
        birthdateDatePref.setDate(formattedDate);
        birthdateDatePref.setSummary(DatePreference.summaryFormatter().format(calendar.getTime()));

        // Name and the four interest fields go through UIUtils.trimSpacesForFreeText before
        // display, while info is set as stored.
        setEdittextPref("name_surname", UIUtils.trimSpacesForFreeText(values.getString("namesurname")));
        // The gender label is built from mSelectedGender, not from the bundle's "gender" entry.
        // onGenderSelected therefore sets the field before calling this method.
        setScreenPref("gender", mSelectedGender == 1 ? getString(R.string.female) : getString(R.string.male));
        setEdittextPref("info", values.getString("info"));
        // Each list entry must be a numeric string; a missing or non-numeric value makes
        // Integer.parseInt throw.
        setListPref("looking_for", Integer.parseInt(values.getString("looking_for")));
        setListPref("interested_in", Integer.parseInt(values.getString("interested_in")));
        setListPref("relationship_status", Integer.parseInt(values.getString("relationship")));
        setListPref("education", Integer.parseInt(values.getString("education")));
        setListPref("height", Integer.parseInt(values.getString("height")));
        setListPref("eye_color", Integer.parseInt(values.getString("eye_color")));
        setListPref("hair_color", Integer.parseInt(values.getString("hair_color")));
        setListPref("education", Integer.parseInt(values.getString("education")));
        setEdittextPref("books", UIUtils.trimSpacesForFreeText(values.getString("books")));
        setEdittextPref("movies", UIUtils.trimSpacesForFreeText(values.getString("movies")));
        setEdittextPref("tv_shows", UIUtils.trimSpacesForFreeText(values.getString("tv_shows")));
        setEdittextPref("music", UIUtils.trimSpacesForFreeText(values.getString("music")));
    }

    @Override
    protected void prepareToServer() {

        DatePreference birthdateDatePref = (DatePreference) this.findPreference("birth");

        Calendar calendar = birthdateDatePref.getDate();

        // The birth date is passed on as the Calendar held by the date preference.
        personalInfo.setBirthDate(calendar);
        personalInfo.setNameSurname(UIUtils.trimSpacesForFreeText(getTextPrefValue("name_surname")));
        personalInfo.setGender(mSelectedGender);
        personalInfo.setInfo(getTextPrefValue("info"));
        // List indexes are read as strings and parsed, for example "4" becomes 4.
        personalInfo.setInterestedIn(Integer.parseInt(getListPrefIndex("interested_in")));
        personalInfo.setLookingFor(Integer.parseInt(getListPrefIndex("looking_for")));
        personalInfo.setRelationship(Integer.parseInt(getListPrefIndex("relationship_status")));
        personalInfo.setHeight(Integer.parseInt(getListPrefIndex("height")));
        personalInfo.setEyeColor(Integer.parseInt(getListPrefIndex("eye_color")));
        personalInfo.setHairColor(Integer.parseInt(getListPrefIndex("hair_color")));
        personalInfo.setEducation(Integer.parseInt(getListPrefIndex("education")));
        personalInfo.setBooks(UIUtils.trimSpacesForFreeText(getTextPrefValue("books")));
        personalInfo.setMovies(UIUtils.trimSpacesForFreeText(getTextPrefValue("movies")));
        personalInfo.setTvShows(UIUtils.trimSpacesForFreeText(getTextPrefValue("tv_shows")));
        personalInfo.setMusic(UIUtils.trimSpacesForFreeText(getTextPrefValue("music")));
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // When the profile does not allow a gender change, the gender entry is disabled so it
        // can't be clicked to open the dialog.
        if (!personalInfo.isCanChangeGender())
            findPreference("gender").setEnabled(false);

        setEdittextPref("name_surname", personalInfo.getNameSurname());
        // mSelectedGender must be updated before the label on the next line, which reads it.
        mSelectedGender = personalInfo.getGender();
        setScreenPref("gender", mSelectedGender == 1 ? getString(R.string.female) : getString(R.string.male));

        // The birth date is written twice, as stored text in formatter() form and as a summary in
        // summaryFormatter() form, matching updateUsingValues.
        Calendar calendar = personalInfo.getBirthDate();
        String formattedDate = DatePreference.formatter().format(calendar.getTime());

        DatePreference birthdateDatePref = (DatePreference) findPreference("birth");
        birthdateDatePref.setDate(formattedDate);
        birthdateDatePref.setSummary(DatePreference.summaryFormatter().format(calendar.getTime()));

        setEdittextPref("info", personalInfo.getInfo());
        setListPref("looking_for", personalInfo.getLookingFor());
        setListPref("interested_in", personalInfo.getInterestedIn());
        setListPref("relationship_status", personalInfo.getRelationship());
        setListPref("height", personalInfo.getHeight());
        setListPref("eye_color", personalInfo.getEyeColor());
        setListPref("hair_color", personalInfo.getHairColor());
        setListPref("education", personalInfo.getEducation());
        setEdittextPref("books", personalInfo.getBooks());
        setEdittextPref("movies", personalInfo.getMovies());
        setEdittextPref("tv_shows", personalInfo.getTvShows());
        setEdittextPref("music", personalInfo.getMusic());
    }

    @Override
    protected void displayLoadingIndicator() {
        disablePreferences();
    }

    @Override
    protected void hideLoadingIndicator() {
        enablePreferences();
    }

    @Override
    public void onGenderSelected(int genderId) {
        // Sets the inherited mChanged flag so the new gender counts as an edit.
        mChanged = true;
        mSelectedGender = genderId;
        // Takes a snapshot of the screen, now holding the new gender, and writes it straight back.
        // This refreshes the gender label, and every other field is rewritten with its own current
        // value.
        updateUsingValues(getCurrentValues());
    }
}

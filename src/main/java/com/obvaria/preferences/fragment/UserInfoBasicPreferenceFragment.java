/*
 * Edits name, gender and birth date of the shared PersonalInfo. Gender is not a stored preference:
 * it lives in mSelectedGender, is picked through GenderSelectorDialog and is shown only as the
 * "gender" item's summary. onDataRefreshed copies the warehouse data into the screen, and
 * prepareToServer copies the screen back, clearing the gender-change permission once the gender
 * differs. The loading indicator is mapped to disabling and enabling the preferences.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import androidx.fragment.app.FragmentActivity;

import com.obvaria.dialog.GenderSelectorDialog;
import com.obvaria.social.R;
import com.obvaria.util.DatePreference;
import com.obvaria.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pelmelin.core.warehouse.base.Warehouse;

public class UserInfoBasicPreferenceFragment extends UserInfoBasePreferenceFragment implements GenderSelectorDialog.GenderSelectorDialogListener{
	
	/**
	 * Gender code. 1 is shown as female and any other value as male.
	 */
	private int mSelectedGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_user_basic_info);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Without an activity the dialog cannot be shown, so default handling is used.
		if(getActivity() == null) {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		
		switch(preference.getKey()) {
			case "gender":
				GenderSelectorDialog genderSelectorDialog = GenderSelectorDialog.newInstance(mSelectedGender);
				genderSelectorDialog.setListener(this);
				genderSelectorDialog.showDialog((FragmentActivity) getActivity());
				// Returning true marks the click as handled.
				return true;
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	protected Bundle getCurrentValues() {
		Bundle bundle= new Bundle();
		// Calendar.MONTH is zero-based, so 1 is added. For example, March gives 2 and is stored as
		// "3".
		Calendar date = ((DatePreference)findPreference("birth")).getDate();
		bundle.putString("namesurname", getTextPrefValue("name_surname"));
		bundle.putString("gender", String.valueOf(mSelectedGender));
		bundle.putString("birth", String.valueOf(date.get(Calendar.YEAR)));
		bundle.putString("month", String.valueOf(date.get(Calendar.MONTH)+1));
		bundle.putString("day", String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
		return bundle;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The base call marks the screen as changed.
		super.onSharedPreferenceChanged(sharedPreferences, key);
		Preference pref = findPreference(key);
		
		if(pref == null){
			return;
		}
		
		if(pref instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference)pref;
			editTextPref.setSummary(editTextPref.getText());
		} else if(pref instanceof DatePreference) {
			SimpleDateFormat smf = DatePreference.formatter();
			DatePreference datePref = (DatePreference) pref;
			// The date is re-formatted with DatePreference's formatter so the stored text follows
			// that format.
			datePref.setDate(smf.format(datePref.getDate().getTimeInMillis()));
		}
	}

	@Override
	protected void updateUsingValues(Bundle bundle) {
		if(bundle == null){
			return;
		}
		
		// Reverses getCurrentValues: the month "3" becomes 2, which is March. A missing or
		// non-numeric field makes parseInt throw.
		Calendar cal = new GregorianCalendar(Integer.parseInt(bundle.getString("birth")), Integer.parseInt(bundle.getString("month")) - 1, Integer.parseInt(bundle.getString("day")));
		SimpleDateFormat smf = DatePreference.formatter();
		String date = smf.format(cal.getTime());
		DatePreference dp = (DatePreference) findPreference("birth");
		dp.setDate(date);
		SimpleDateFormat smf2 = DatePreference.summaryFormatter();
		dp.setSummary(smf2.format(cal.getTime()));
		
		setEdittextPref("name_surname", UIUtils.trimSpacesForFreeText(bundle.getString("namesurname")));
		
		// The gender summary comes from mSelectedGender, not from the bundle.
		setScreenPref("gender", getString(mSelectedGender == 1 ? R.string.female : R.string.male));
	}

	@Override
	protected void prepareToServer() {
		Calendar birthDate = ((DatePreference)findPreference("birth")).getDate();
		personalInfo.setBirthDate(birthDate);
		personalInfo.setNameSurname(UIUtils.trimSpacesForFreeText(getTextPrefValue("name_surname")));
		// Compared with the gender held in personalInfo before it is overwritten on the next line.
		boolean genderChanged = personalInfo.getGender() != mSelectedGender;
		personalInfo.setGender(mSelectedGender);
		// Sent as false once gender differs from the stored value, or if it was already locked.
		personalInfo.setCanChangeGender(personalInfo.isCanChangeGender() && !genderChanged);
	}
	
	@Override
	public void onDataRefreshed(Warehouse warehouse) {
		super.onDataRefreshed(warehouse);
		
		if (personalInfo != null) {
			// Once the server reports the gender as locked, the item can no longer open the
			// dialog.
			if(!personalInfo.isCanChangeGender()) {
				findPreference("gender").setEnabled(false);
			}

			setEdittextPref("name_surname", personalInfo.getNameSurname());
			// Seeds the dialog's initial choice and the value later compared in prepareToServer.
			mSelectedGender = personalInfo.getGender();
			setScreenPref("gender", getString(mSelectedGender == 1 ? R.string.female : R.string.male));
			Calendar cal = personalInfo.getBirthDate();
			// formatter produces the value stored in the preference, and summaryFormatter the text
			// shown to the user.
			SimpleDateFormat smf = DatePreference.formatter();
			String date = smf.format(cal.getTime());
			DatePreference dp = (DatePreference) findPreference("birth");
			dp.setDate(date);
			SimpleDateFormat smf2 = DatePreference.summaryFormatter();
			dp.setSummary(smf2.format(cal.getTime()));
		}
	}
	
	@Override
	protected void displayLoadingIndicator() {
		// Preferences stay disabled while the warehouse is loading.
		disablePreferences();
	}
	
	@Override
	protected void hideLoadingIndicator() {
		enablePreferences();
	}

	@Override
	public void onGenderSelected(int gender) {
		// A dialog choice does not go through shared preferences, so mChanged is set here
		// directly.
		mChanged = true;
		mSelectedGender = gender;
		setScreenPref("gender", getString(mSelectedGender == 1 ? R.string.female : R.string.male));
	}
}

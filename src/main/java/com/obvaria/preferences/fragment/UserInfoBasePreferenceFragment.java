/*
 * Base for profile-editing screens that edit a shared PersonalInfo taken from the profile
 * warehouse and send it back through editUser. Subclasses map preferences to fields in
 * prepareToServer. Any shared-preference change only sets mChanged, and onPause sends the edits if
 * the screen is enabled.
 */
package com.obvaria.preferences.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.PersonalInfo;
import com.obvaria.model.UserDetails;

import pelmelin.core.app.VLCoreWarehousePreferenceFragment;
import pelmelin.core.warehouse.ProfileWarehouse;

public abstract class UserInfoBasePreferenceFragment extends VLCoreWarehousePreferenceFragment {

	/**
	 * Created lazily by getWarehouse, which onCreate calls before personalInfo is read.
	 */
	private ProfileWarehouse<UserDetails> mProfileWarehouse;
	/**
	 * Object edited in place by subclasses and passed back to the warehouse.
	 */
	protected PersonalInfo personalInfo;
	
	protected abstract Bundle getCurrentValues();
	protected abstract void updateUsingValues(Bundle bundle);
	protected abstract void prepareToServer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProfileWarehouse = getWarehouse();
		personalInfo = mProfileWarehouse.getUser().getPersonalInfo();
	}
	
	@Override
	public void onPause() {
		// Edits are batched and sent once, when the screen is left.
		if(mChanged) {
			postPrefsToServer();
		}

		super.onPause();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		mChanged = true;
	}
	
	protected void postPrefsToServer(){
		if(!isPreferencesEnabled()) {
			return;
		}
		// Must run before editUser so that personalInfo holds the current preference values.
		prepareToServer();
		getWarehouse().editUser(personalInfo);
	}
	
	@Override
	public ProfileWarehouse<UserDetails> getWarehouse() {
		if (mProfileWarehouse == null) {
			mProfileWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance();
		}

		return mProfileWarehouse;
	}
}

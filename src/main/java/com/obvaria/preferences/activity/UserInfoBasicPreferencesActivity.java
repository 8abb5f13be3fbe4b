/*
 * Personal-info screen that shows the basic user-info preferences fragment. It replaces the base
 * "Settings" title with the personal-info title on the action bar.
 */
package com.obvaria.preferences.activity;

import android.os.Bundle;

import com.obvaria.preferences.fragment.UserInfoBasicPreferenceFragment;
import com.obvaria.social.R;

/**
 * UserInfoBasicPreferencesActivity
 */
public class UserInfoBasicPreferencesActivity extends ActivityBasePreferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragment(new UserInfoBasicPreferenceFragment());
        // The action bar can be null when the theme has none. In that case the base "Settings"
        // title stays.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.PersonalInfo);
        }
    }
}

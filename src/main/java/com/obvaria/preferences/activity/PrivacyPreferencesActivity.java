/*
 * Settings screen that shows the privacy preferences fragment in the container set up by the base
 * class.
 */
package com.obvaria.preferences.activity;

import android.os.Bundle;

import com.obvaria.preferences.fragment.PrivacyPreferencesFragment;

public class PrivacyPreferencesActivity extends ActivityBasePreferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragment(new PrivacyPreferencesFragment());
    }
}

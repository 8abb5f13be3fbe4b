/*
 * Settings screen that fills the base container with the email-notification preferences fragment.
 */
package com.obvaria.preferences.activity;

import android.os.Bundle;

import com.obvaria.preferences.fragment.EmailnotifPreferencesFragment;

public class EmailPreferencesActivity extends ActivityBasePreferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so the container view already exists when the fragment
        // is placed.
        setFragment(new EmailnotifPreferencesFragment());
    }
}

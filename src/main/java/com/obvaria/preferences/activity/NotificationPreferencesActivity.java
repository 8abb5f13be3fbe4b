/*
 * Settings screen that places the notification preferences fragment into the base container once
 * the base layout exists.
 */
package com.obvaria.preferences.activity;

import android.os.Bundle;

import com.obvaria.preferences.fragment.NotificationPreferencesFragment;

/**
 * NotificationPreferencesActivity
 */
public class NotificationPreferencesActivity extends ActivityBasePreferences {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragment(new NotificationPreferencesFragment());
    }
}

/*
 * Personal-info hub screen that shows the user-info preferences fragment under the personal-info
 * title. Its static helper launches the screen for a result, delivered either to the calling
 * activity or to a chosen fragment of it.
 */
package com.obvaria.preferences.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.preferences.fragment.UserInfoPreferencesFragment;
import com.obvaria.social.R;

/**
 * UserInfoPreferencesActivity
 */
public class UserInfoPreferencesActivity extends ActivityBasePreferences {

    /**
     * requestCode is passed through unchanged, so the caller matches the result by that code.
     */
    public static void startActivityForResult(FragmentActivity activity, int requestCode, Fragment target) {
        Intent intent = new Intent(activity, UserInfoPreferencesActivity.class);
        // With no target, the result returns to the activity's onActivityResult. With a target,
        // startActivityFromFragment sends it to that fragment instead, and the target must belong
        // to the activity passed in.
        if (target == null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityFromFragment(target, intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragment(new UserInfoPreferencesFragment());
        // The action bar may be null, and then the base "Settings" title stays in place.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.PersonalInfo);
        }
    }
}

/*
 * Base screen for the settings activities: it applies a layout-specific theme, inflates the shared
 * preferences layout with a "Settings" title, and lets subclasses put one fragment into its
 * container. Subclasses call super.onCreate first and then setFragment.
 */
package com.obvaria.preferences.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import pelmelin.core.app.VLCorePreferenceFragment;

public class ActivityBasePreferences extends ObvaRiaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getLayout's result must be non-null, because equals is called on it. setTheme runs
        // before super.onCreate and setContentView so that the inflated views pick up the theme.
        if(ABManager.getLayout(this).equals("j-match")) {
            setTheme(R.style.AppTheme_JMatch_Preferences);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);


        setTitle(R.string.Settings);
    }

    /**
     * Puts an androidx fragment into the container through the support fragment manager, replacing
     * whatever that manager held there.
     */
    public void setFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(pelmelin.core.R.id.container, fragment).commit();
    }

    /**
     * Puts a VLCorePreferenceFragment into the same container through the platform fragment
     * manager rather than the support one.
     */
    public void setFragment(VLCorePreferenceFragment fragment) {
        getFragmentManager().beginTransaction().replace(pelmelin.core.R.id.container, fragment).commit();
    }
}

package com.obvaria.preferences;

import android.app.Activity;

/**
 * Lets tests of other packages tap rows of the settings screens.
 */
public final class PreferenceRowsAccess {

    private PreferenceRowsAccess() {
    }

    public static void tap(Activity activity, String key) {
        PreferenceRows.tap(activity, key);
    }
}

/*
 * Keeps track of which of three match layouts is active and opens the profile screen through a
 * chain of overloads. The choice is stored in a private preferences file and also cached in a
 * static field for the life of the process. getLayout reads the stored value once and then answers
 * from the cache. setLayout always writes the stored value, but changes the cached value only when
 * the cache is empty or the caller forces it. clear resets both, so the next getLayout returns the
 * default.
 */
package com.obvaria.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.obvaria.jmatch.ProfileActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pelmelin.core.app.VLCoreApplication;

/**
 * ABManager for match. ( J-Match is default layout )
 *
 *  * */
public class ABManager {
    private static final String NAME_SHARED_PREF_MANAGER    = "ABManager";
    private static final String KEY_LAYOUT                  = "layout";
    /**
     * Process-wide cache of the active layout. Null means it has not been loaded yet, and
     * getLayout fills it on its first call.
     */
    private static String sCurrentLayout                    = null;

    public static final String LAYOUT_W_MATCH               = "w-match";
    public static final String LAYOUT_J_MATCH               = "j-match";
    public static final String LAYOUT_N_MATCH               = "n-match";
    /**
     * getLayout returns this when nothing has been stored, as on first launch or after clear.
     */
    private static final String DEFAULT_LAYOUT              = LAYOUT_J_MATCH;

    @StringDef({LAYOUT_J_MATCH, LAYOUT_W_MATCH, LAYOUT_N_MATCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ABLayout {}

    /**
     * Set current layout to shared preferences and set current layout variable
     *
     * @param context Context
     *
     * * */
    public static void setLayout(Context context, @ABLayout String layout) {
        // Without force, a layout already in the cache wins for the rest of the process, so the
        // new value is used only once the cache is empty again.
        setLayout(context, layout, false);
    }

    /**
     * Set current layout to shared preferences and set current layout variable
     *
     * @param context Context
     * @param force Force set current layout as given layout
     *
     * * */
    public static void setLayout(Context context, @ABLayout String layout, boolean force) {
        Log.d("ABManager", context + " " + layout + " " + force + " " + VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());

        // Values other than the three constants are neither stored nor cached, because the
        // StringDef annotation is checked only at compile time.
        if (LAYOUT_W_MATCH.equals(layout) || LAYOUT_J_MATCH.equals(layout) || LAYOUT_N_MATCH.equals(layout)) {
            context.getSharedPreferences(NAME_SHARED_PREF_MANAGER, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_LAYOUT, layout)
                    .apply();
            // Example: the cache holds "j-match" and setLayout(ctx, "w-match") is called. The file
            // now holds "w-match", but getLayout keeps returning "j-match" until clear runs or the
            // process restarts. With force, getLayout returns "w-match" at once.
            if (sCurrentLayout == null || force) {
                sCurrentLayout = layout;
            }
        }
    }

    @NonNull
    public static String getLayout(Context context) {
        // The lazy load happens only once; later calls skip preferences even if setLayout has
        // since written a different value.
        if (sCurrentLayout == null) {
            sCurrentLayout = context.getSharedPreferences(NAME_SHARED_PREF_MANAGER, Context.MODE_PRIVATE)
                    .getString(KEY_LAYOUT, DEFAULT_LAYOUT);
        }

        Log.d("ABManager", sCurrentLayout + " " + VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
        return sCurrentLayout;
    }

    /**
     * clear everything
     * @param context Context
     * * */
    public static void clear(@NonNull Context context) {
        // The cache is reset as well as the file, so the next getLayout reloads and falls back to
        // the default.
        sCurrentLayout = null;
        context.getSharedPreferences(NAME_SHARED_PREF_MANAGER, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The overloads fill in defaults (photo index 0, no action, page view saved unless told
     * otherwise) and all end in the six-argument form.
     */
    public static void startProfileActivity(Context context, String userId, String username) {
        startProfileActivity(context, userId, username, 0, true);
    }

    public static void startProfileActivity(Context context, String userId, String username, boolean savePageView) {
        startProfileActivity(context, userId, username, 0, savePageView);
    }

    public static void startProfileActivity(Context context, String userId, String username, int photoDefaultIndex) {
        startProfileActivity(context, userId, username, photoDefaultIndex, true);
    }

    public static void startProfileActivity(Context context, String userId, String username, int photoDefaultIndex, String action) {
        startProfileActivity(context, userId, username, photoDefaultIndex, action, true);
    }

    public static void startProfileActivity(Context context, String userId, String username,
                                            int photoDefaultIndex, boolean savePageView) {
        startProfileActivity(context, userId, username, photoDefaultIndex, null, savePageView);
    }

    public static void startProfileActivity(Context context, String userId, String username,
                                            int photoDefaultIndex, String action, boolean savePageView) {
       // Passes the user id, username, action and page-view flag on to the profile screen.
       ProfileActivity.startActivity(context, userId, username, action, savePageView);
    }

}

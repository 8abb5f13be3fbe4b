// Stand-in for the Google Play services base SDK: tells whether Play services are on the device.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services are not installed here, so the app takes its own fallbacks (for example the
 * system location manager).
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}

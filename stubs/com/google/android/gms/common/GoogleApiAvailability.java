// Stand-in for the Google Play services base SDK: tells whether Play services are on the device.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Answers as a device with Play services does: they are ready to use. The APIs behind them are the
 * other stand-ins (sign-in hands back only what the run supplies; location hands on to the system
 * location manager).
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

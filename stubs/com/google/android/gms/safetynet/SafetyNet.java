// Stand-in for the Google Play services SafetyNet SDK: entry point of reCAPTCHA.
package com.google.android.gms.safetynet;

import android.content.Context;

/**
 * Gives a SafetyNet client.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}

// Stand-in for the Google Play services location SDK: listener of fused location updates.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Told each new location fix.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}

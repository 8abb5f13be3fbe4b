package tr.com.pelmelin.support.location;

import android.location.Location;

/**
 * Receives the fixes of a LocationManagerProxy update request.
 */
public interface LocationUpdateListener {

    void onLocationUpdated(Location location);

}

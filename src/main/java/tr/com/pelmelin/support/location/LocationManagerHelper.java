package tr.com.pelmelin.support.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the system LocationManager directly, without Play services.
 */
public class LocationManagerHelper {

    private static LocationManagerHelper sInstance;

    public static synchronized LocationManagerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationManagerHelper();
        }
        return sInstance;
    }

    private LocationManagerHelper() {
    }

    /**
     * The newest last-known fix of all enabled providers, or null when there is none or location
     * permission is missing.
     */
    public Location getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}

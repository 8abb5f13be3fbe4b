/*
 * Records, as an immutable value, whether the GPS and network location providers are on, read once
 * from the system by read(). A missing location service or a rejected provider counts as off.
 * equals and hashCode use both flags, so two readings are equal exactly when both providers match.
 */
package tr.com.pelmelin.support.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Which location providers the user has turned on, read from the system at one moment.
 */
public class LocationSettings {

    private final boolean mGpsUsable;
    /**
     * Has no getter here; only equals and hashCode read it.
     */
    private final boolean mNetworkUsable;

    public LocationSettings(boolean gpsUsable, boolean networkUsable) {
        mGpsUsable = gpsUsable;
        mNetworkUsable = networkUsable;
    }

    /**
     * The settings as the system's LocationManager reports them now.
     */
    public static LocationSettings read(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, both providers are reported off.
        if (locationManager == null) {
            return new LocationSettings(false, false);
        }
        return new LocationSettings(isEnabled(locationManager, LocationManager.GPS_PROVIDER),
                isEnabled(locationManager, LocationManager.NETWORK_PROVIDER));
    }

    private static boolean isEnabled(LocationManager locationManager, String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isGpsUsable() {
        return mGpsUsable;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationSettings)) {
            return false;
        }
        LocationSettings other = (LocationSettings) o;
        return mGpsUsable == other.mGpsUsable && mNetworkUsable == other.mNetworkUsable;
    }

    @Override
    public int hashCode() {
        // Each flag combination gets its own value, from 0 to 3: GPS adds 2 and network adds 1, so
        // GPS alone gives 2 and network alone gives 1.
        return (mGpsUsable ? 2 : 0) + (mNetworkUsable ? 1 : 0);
    }
}

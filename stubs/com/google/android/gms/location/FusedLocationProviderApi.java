// Stand-in for the Google Play services location SDK: fused location, handed on to LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads last fixes and requests updates from the system LocationManager. Without location
 * permission it answers nothing, as the real API does.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * The stub ignores the request's interval and uses its fastest interval as the update rate,
     * and listens to only one provider. The real API paces updates by the interval and returns a
     * PendingResult<Status>, not void.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager manager = manager(client);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        final int[] left = {request.getNumUpdates()};
        android.location.LocationListener systemListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (--left[0] <= 0) {
                    manager.removeUpdates(this);
                    mListeners.remove(listener);
                }
                listener.onLocationChanged(location);
            }
        };
        removeLocationUpdates(client, listener);
        try {
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, systemListener, Looper.getMainLooper());
            mListeners.put(listener, systemListener);
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider: no updates, as with the real API.
        }
    }

    /**
     * The real API returns a PendingResult<Status> here; the stub returns nothing.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener systemListener = mListeners.remove(listener);
        if (systemListener != null) {
            manager(client).removeUpdates(systemListener);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}

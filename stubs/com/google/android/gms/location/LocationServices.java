// Stand-in for the Google Play services location SDK: entry point of fused location and settings.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location API handle and its two parts, both backed by Android's own LocationManager.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}

/*
 * Fetches one location fix for the host activity and hands it to `GPSUtils`. The host must forward
 * `onResume`, `onPause`, `onStop` and `onActivityResult`. Once permission is granted and nothing
 * has been sent yet, `getLocation` connects a Play Services client, or falls back to
 * `LocationManagerHelper` if Play Services is missing. `onConnected` tries the last fused
 * location, then the helper's location, and finally a settings check followed by a single location
 * update. Every received fix goes through `onLocationReceived`, which sends it and then tears down
 * the client.
 */
package com.obvaria.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import tr.com.pelmelin.support.location.LocationManagerHelper;
import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.util.ServerConfiguredSwitch;

public class LocationRetriever implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener {

    /**
     * The update intervals are in milliseconds: 10 seconds normally and 5 seconds at the fastest.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 10_000;
    private static final long LOCATION_FASTEST_INTERVAL = 5000;
    /**
     * Passed to `startResolutionForResult`. The host must forward results carrying this code to
     * `onActivityResult` so updates can start.
     */
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 2001;

    private final Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * If this is false at construction, the first `onResume` skips asking and flips it to true, so
     * the second `onResume` asks. A denial sets it back to false, so the next resume again skips
     * once.
     */
    private boolean mAskLocationPermission;

    public LocationRetriever(Activity activity, boolean askPermissionNow) {
        mActivity = activity;
        mAskLocationPermission = askPermissionNow;
    }

    public void onResume() {
        if (mAskLocationPermission) {
            askForPermission();
        } else {
            mAskLocationPermission = true;
        }
    }

    public void askForPermission() {
        PermissionManager.getInstance().accessLocationPermission(mActivity, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                final boolean gpsSent = GPSUtils.isGPSSent();

                // fetch the location if gps has not been sent
                if (!gpsSent) {
                    getLocation();
                }
            }

            @Override
            public void onPermissionDenied() {
                // The next `onResume` only resets the flag, so the permission is not asked again
                // immediately after a denial.
                mAskLocationPermission = false;
            }
        });
    }

    /**
     * Pausing stops the updates but keeps the client connected. `onStop` is what disconnects it.
     */
    public void onPause() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled settings dialog, or any other code, leaves updates off.
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
        }
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void getLocation() {
        // Test if GooglePlay Services are available
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        // Without Play Services no client is built, and `GPSUtils` reads the helper's location
        // directly.
        if (status == ConnectionResult.SUCCESS) {
            initApiClient();
        } else {
            // Locate the user with a secondary system
            GPSUtils.sendGPSToServer(mActivity);
        }
    }

    private void initApiClient() {
        // Any earlier client is stopped and disconnected before being replaced, so it stops
        // delivering updates to this listener.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                stopLocationUpdates();
            }
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The client may already have been nulled by `onLocationReceived` or disconnected by
        // `onStop` before this callback runs.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }

        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            onLocationReceived(location);
        } else {
            // The fused provider can return null, for example right after location was turned on,
            // so the helper's reading is tried next.
            location = LocationManagerHelper.getInstance()
                    .getCurrentLocation(mActivity);
            if (location != null) {
                onLocationReceived(location);
            } else {
                startLocationRequest();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) { }

    protected void startLocationRequest() {
        // `setNumUpdates(1)` limits the request to a single fix, which `onLocationChanged` passes
        // on.
        mLocationRequest = LocationRequest.create()
                .setPriority(102)
                .setInterval(LOCATION_UPDATE_INTERVAL)
                .setNumUpdates(1)
                .setFastestInterval(LOCATION_FASTEST_INTERVAL);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        // The settings check does not start updates itself. `onResult` decides whether to start
        // them or to ask the user.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    private void onLocationReceived(Location location) {
        GPSUtils.sendGPSToServer(mActivity, location);
        // After the first fix, updates are removed and the client is dropped. Setting the field to
        // null makes later `onPause` and `onStop` calls skip it.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }

        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // If the helper also returns null, the attempt ends with nothing sent.
        final Location currentLocation = LocationManagerHelper.getInstance()
                .getCurrentLocation(mActivity);
        if (currentLocation != null) {
            onLocationReceived(currentLocation);
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        final Status status = result.getStatus();

        final int statusCode = status.getStatusCode();
        switch (statusCode) {
            case LocationSettingsStatusCodes.SUCCESS:
                // Location settings are satisfied
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. Show the user a dialog to enable them
                final PermissionManager permissionManager = PermissionManager.getInstance();
                // The resolution dialog is shown only if the dialog has not been shown and no
                // location was sent, the server switch enables it, and a location permission is
                // held.
                if (GPSUtils.shouldShowLocationDialog() && ServerConfiguredSwitch.isForceLocationAlertEnabled()
                        && (permissionManager.hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        || permissionManager.hasPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    // The dialog is marked as shown before launch, so a failed launch still counts
                    // as its one showing.
                    GPSUtils.locationEnableDialogHasShown();
                    try {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_LOCATION_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed launch only prints the stack trace, and no location is
                        // requested.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void startLocationUpdates() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Updates are requested only with a location permission and a connected client, otherwise
        // the call is skipped.
        if (permissionManager.hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) || permissionManager.hasPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    protected void stopLocationUpdates() {
        // In this class it is called only when the client is non-null and connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update is handled like any other fix, so it is sent and the client is torn down.
        onLocationReceived(location);
    }
}

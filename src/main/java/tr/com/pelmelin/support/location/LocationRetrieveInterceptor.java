/*
 * Drives one Play services client through a single-fix lookup tied to the screen's start and stop.
 * onStart connects only when no fix is held yet. onConnected tries the fused provider's last fix,
 * then the system providers' newest one, and only when both are missing does it check the location
 * settings against a one-update request. The settings result either starts that request or, with
 * force location, opens a resolution dialog or the system settings screen; a return from either
 * screen tries the request again. Every fix goes through onLocationChanged, which stores it,
 * disconnects and tells the listener, and a stored fix makes later starts return early.
 */
package tr.com.pelmelin.support.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import tr.com.pelmelin.support.app.interceptor.BaseActivityInterceptor;
import tr.com.pelmelin.support.permission.PermissionManager;

/**
 * Gets one location fix for a screen while it is started: the last known fix when there is one,
 * else a fresh one from the fused provider. It needs location permission; without it nothing
 * happens until the screen starts again. With force location on and location turned off, it asks
 * the user to turn location on once, with Play services' dialog or the system settings screen.
 */
public class LocationRetrieveInterceptor extends BaseActivityInterceptor<FragmentActivity>
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    private static final String TAG = "LocationRetrieve";

    /**
     * Must match the check in onActivityResult, which is how a return from either settings screen
     * is recognised; it should not clash with other request codes the activity uses.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 9731;
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    /**
     * Used as both the interval and the fastest interval; with setNumUpdates(1), no stream of
     * fixes follows at this rate.
     */
    private static final long UPDATE_INTERVAL = 10_000L;

    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private boolean mForceLocation;
    /**
     * Set when the fused request is made and cleared on suspension or disconnect; it keeps
     * requestUpdates from registering twice and tells disconnect whether there is a request to
     * remove.
     */
    private boolean mUpdatesRequested;
    /**
     * Never cleared, so the system settings screen opens at most once per interceptor; the
     * resolution dialog is not guarded by it.
     */
    private boolean mLocationSettingsShown;
    private LocationListener mListener;
    private DebugListener mDebugListener;

    public LocationRetrieveInterceptor(FragmentActivity activity) {
        super(activity);
    }

    public void setListener(LocationListener listener) {
        mListener = listener;
    }

    public void setDebugListener(DebugListener debugListener) {
        mDebugListener = debugListener;
    }

    /**
     * With true, a screen started while location is off asks the user to turn it on.
     */
    public void setForceLocation(boolean forceLocation) {
        mForceLocation = forceLocation;
    }

    /**
     * The fix found so far, or null.
     */
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A held fix ends the work for this interceptor, and later starts never reconnect. Without
        // permission nothing connects, so onConnected never calls the location APIs that need it.
        if (mLocation != null || !hasLocationPermission()) {
            return;
        }
        // The client is built once and reused; onStop only disconnects it, and connect here starts
        // it again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        disconnect();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen reports no result code, so the fix is simply tried again.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Acts only while still connected; if onStop already disconnected, the next onStart
            // goes through onConnected and the settings check again.
            requestUpdates();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location == null) {
            location = LocationManagerHelper.getInstance().getCurrentLocation(getActivity());
        }
        if (location != null) {
            onLocationChanged(location);
            return;
        }
        final LocationRequest request = newRequest();
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                new LocationSettingsRequest.Builder().addLocationRequest(request).build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        onSettingsChecked(result.getStatus());
                    }
                });
    }

    private void onSettingsChecked(Status status) {
        // The settings result arrives asynchronously, possibly after onStop or a fix has already
        // disconnected the client; in that case it is ignored.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                requestUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Without force location the user is not asked and no request is made, so no fix
                // comes until a later start.
                if (mForceLocation) {
                    try {
                        status.startResolutionForResult(getActivity(), REQUEST_CODE_LOCATION_SETTINGS);
                        onSettingsDialogDisplayed();
                    } catch (IntentSender.SendIntentException e) {
                        Log.w(TAG, "Location settings dialog failed", e);
                    }
                }
                break;
            default:
                // Play services can not switch location on; the system screen can.
                if (mForceLocation && !mLocationSettingsShown) {
                    mLocationSettingsShown = true;
                    Activity activity = getActivity();
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            REQUEST_CODE_LOCATION_SETTINGS);
                    onSettingsDialogDisplayed();
                }
                break;
        }
    }

    private void onSettingsDialogDisplayed() {
        if (mDebugListener != null) {
            mDebugListener.onLocationSettingsDialogDisplayed();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Cleared so that after Play services reconnects, the pass through onConnected and the
        // settings check can request updates again.
        mUpdatesRequested = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without Play services, the system providers' newest fix is the only source; when there
        // is none, nothing is reported.
        Location location = LocationManagerHelper.getInstance().getCurrentLocation(getActivity());
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before disconnecting so a later onStart returns early. This method is called
        // directly from onConnected and onConnectionFailed as well as by the fused provider.
        mLocation = location;
        disconnect();
        if (mListener != null) {
            mListener.onLocationReady(location);
        }
    }

    private LocationRequest newRequest() {
        return LocationRequest.create()
                .setPriority(PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(UPDATE_INTERVAL)
                .setNumUpdates(1);
    }

    private void requestUpdates() {
        // Permission is checked again because this runs later than onStart, after a settings check
        // or a return from a settings screen.
        if (!mUpdatesRequested && hasLocationPermission()) {
            mUpdatesRequested = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, newRequest(), this);
        }
    }

    private void disconnect() {
        // Also covers a client that is still connecting, so a pending connection is cancelled;
        // removal of updates is attempted only when connected.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            if (mUpdatesRequested && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        mUpdatesRequested = false;
    }

    private boolean hasLocationPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        return permissionManager.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                || permissionManager.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Told once a fix is found.
     */
    public interface LocationListener {
        void onLocationReady(Location location);
    }

    /**
     * Told when the user was asked to turn location on.
     */
    public interface DebugListener {
        void onLocationSettingsDialogDisplayed();
    }
}

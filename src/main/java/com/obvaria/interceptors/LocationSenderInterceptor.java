/*
 * Sends the device's GPS coordinates, and a reverse-geocoded address built from them, to the
 * server, both tied to a FragmentActivity's lifecycle. It wraps a LocationRetrieveInterceptor that
 * delivers locations through onLocationReady, and it handles the permission rationale and
 * "blocked" dialogs when fine location is not granted. Static flags shared by every instance limit
 * each upload to one success per process: a flag is set before its request starts and cleared on
 * failure, so a later location can retry. The same static state makes sure the blocked alert and
 * the forced location-settings dialog each appear at most once per process.
 */
package com.obvaria.interceptors;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.DialogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.app.interceptor.CompositeActivityInterceptor;
import tr.com.pelmelin.support.location.AddressFinder;
import tr.com.pelmelin.support.location.LocationRetrieveInterceptor;
import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class LocationSenderInterceptor extends CompositeActivityInterceptor<FragmentActivity>
        implements LocationRetrieveInterceptor.LocationListener, LocationRetrieveInterceptor.DebugListener {

    /**
     * Key in the session shared preferences. It is set once the user accepts the in-app rationale
     * dialog, and it tells a first request apart from a permission the system will no longer
     * prompt for.
     */
    private static final String KEY_LOCATION_PERMISSION_DISPLAYED = "locationPermissionDisplayed";

    private LocationRetrieveInterceptor mLocationRetrieveInterceptor;
    /**
     * String resource ids for the rationale dialog; call setRationale before sendLocationToServer
     * can reach that dialog.
     */
    private int mRationaleTitle;
    private int mRationaleMessage;

    private static boolean sLocationSentToServer;
    private static boolean sAddressSentToServer;
    private static boolean sPermissionBlockedAlertDisplayed;
    private static boolean sLocationForceDialogDisplayed;

    public LocationSenderInterceptor(FragmentActivity activity) {
        super(activity);
        mLocationRetrieveInterceptor = new LocationRetrieveInterceptor(activity);
        mLocationRetrieveInterceptor.setListener(this);
        mLocationRetrieveInterceptor.setDebugListener(this);

        // The settings dialog is forced only if the server switch allows it and no instance in
        // this process has shown it yet.
        mLocationRetrieveInterceptor.setForceLocation(!sLocationForceDialogDisplayed && ServerConfiguredSwitch.isForceLocationAlertEnabled());
        registerInterceptor(mLocationRetrieveInterceptor);
    }

    public void setRationale(int title, int message) {
        mRationaleTitle = title;
        mRationaleMessage = message;
    }

    /**
     * Returns true whenever the permission is held, even if no location is available yet; in that
     * case the upload happens later through onLocationReady.
     */
    public boolean sendLocationToServerIfPermissionGranted() {
        if (PermissionManager.getInstance().hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Location location = mLocationRetrieveInterceptor.getLocation();
            if (location != null) {
                performSendLocationToServer(location);
            }
            return true;
        }
        return false;
    }

    public void sendLocationToServer() {
        // Does nothing once either upload has been claimed. Otherwise it only asks for permission
        // when the permission is missing.
        if (!sAddressSentToServer && !sLocationSentToServer && !sendLocationToServerIfPermissionGranted()) {
            displayPermissionRationaleAndSendGpsToServer();
        }
    }

    private void displayPermissionRationaleAndSendGpsToServer() {
        boolean shouldDisplayRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again. The stored key separates the two cases: with the
        // key set and no rationale, the permission counts as blocked and only the blocked alert is
        // offered, once per process.
        if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_LOCATION_PERMISSION_DISPLAYED, false) && !shouldDisplayRationale) {
            if (!sPermissionBlockedAlertDisplayed) {
                sPermissionBlockedAlertDisplayed = true;
                DialogUtils.showPermissionBlockedAlertDialog(getActivity(), R.string.permission_blocked_location);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), pelmelin.core.R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(mRationaleTitle)
                    .setMessage(mRationaleMessage)
                    .setIcon(R.drawable.profile_ic_pin)
                    .setPositiveButton(R.string.delete_profile_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The key is stored before the system prompt, so a later refusal with
                            // "don't ask again" leads to the blocked branch.
                            VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_LOCATION_PERMISSION_DISPLAYED, true);
                            askPermissionAndSendGpsToServer();
                        }
                    })
                    .show();
        }
    }

    private void askPermissionAndSendGpsToServer() {
        PermissionManager.getInstance().accessFineLocationPermission(getActivity(), new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The location may still be null right after the grant; then the upload waits for
                // onLocationReady.
                Location location = mLocationRetrieveInterceptor.getLocation();
                if (location != null) {
                    performSendLocationToServer(location);
                }
            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionBlocked() {

            }
        });
    }

    /**
     * Runs two independent uploads, each guarded by its own flag, so repeated calls send each one
     * at most once until a failure clears the flag. Coordinates go as decimal strings, for example
     * latitude 41.0082 is sent as "41.0082".
     */
    private void performSendLocationToServer(Location location) {
        if (!sLocationSentToServer) {
            sLocationSentToServer = true;
            Map<String, String> params = new HashMap<>(2);
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));

            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "android/set_gps", params,
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean isSuccess, boolean isFromCache) {
                            Log.d("LocationSender", response.toString());
                        }
                    }, false, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Clearing the flag lets the next location delivery or call resend the
                            // coordinates.
                            sLocationSentToServer = false;
                        }
                    });
        }

        if (!sAddressSentToServer) {
            sAddressSentToServer = true;
            // Addresses are looked up in English.
            AddressFinder addressFinder = new AddressFinder(getActivity())
                    .setLocation(location)
                    .setLocale(Locale.ENGLISH);
            addressFinder.setListener(new AddressFinder.AddressListener() {
                @Override
                public void onAddressReady(Address address) {
                    // Any Address field the geocoder leaves empty goes into the map as a null
                    // value.
                    Map<String, String> params = new HashMap<>();
                    params.put("CountryName", address.getCountryName());
                    params.put("CountryCode", address.getCountryCode());
                    params.put("AdminArea", address.getAdminArea());
                    params.put("SubAdminArea", address.getSubAdminArea());
                    params.put("Locality", address.getLocality());
                    params.put("SubLocality", address.getSubLocality());
                    params.put("Thoroughfare", address.getThoroughfare());
                    params.put("SubThoroughfare", address.getSubThoroughfare());
                    params.put("FeatureName", address.getFeatureName());
                    params.put("PostalCode", address.getPostalCode());
                    params.put("Premises", address.getPremises());

                    // The response body is ignored; only an error clears the flag so the address
                    // can be sent again.
                    VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "android/set_address", params,
                            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response, boolean isSuccess, boolean isFromCache) {

                                }
                            }, false, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    sAddressSentToServer = false;
                                }
                            });
                }
            }).setErrorListener(new AddressFinder.ErrorListener() {
                // A geocoding failure also clears the flag, so a later location retries the
                // lookup.
                @Override
                public void onError() {
                    sAddressSentToServer = false;
                }
            }).find();
        }
    }

    /**
     * Called by the retrieve interceptor whenever a location arrives; the sent flags keep repeated
     * deliveries from uploading twice.
     */
    @Override
    public void onLocationReady(Location location) {
        performSendLocationToServer(location);
    }

    /**
     * The static flag stops later instances from forcing the dialog, and setForceLocation(false)
     * stops this one.
     */
    @Override
    public void onLocationSettingsDialogDisplayed() {
        sLocationForceDialogDisplayed = true;
        mLocationRetrieveInterceptor.setForceLocation(false);
    }

    /**
     * Shares sPermissionBlockedAlertDisplayed with the rationale path, so the blocked alert
     * appears at most once per process from either place.
     */
    public void displayAlertIfPermissionBlocked() {
        if (!PermissionManager.getInstance().hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && !sPermissionBlockedAlertDisplayed) {
                sPermissionBlockedAlertDisplayed = true;
                DialogUtils.showPermissionBlockedAlertDialog(getActivity(), R.string.permission_blocked_location);
            }
        }
    }
}

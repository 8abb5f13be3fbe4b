/*
 * Ties location collection to an Activity's lifecycle and reports the device's position to a
 * server. While the lifecycle is resumed and a fine or coarse location permission is held, it
 * subscribes to updates every 5000 ms. The first non-null fix is posted as latitude/longitude to
 * "android/set_gps", reverse-geocoded and posted as an address to "android/set_address", and then
 * the subscription is dropped. Two file-level flags, shared by every instance, keep each upload to
 * one send per process and are cleared again when that upload fails. sendLocationToServer drives
 * the permission path, and setRationale must be called first because the rationale dialog reads
 * its title and message.
 */
package com.obvaria.interceptors

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.util.Log
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.volley.Request
import com.android.volley.Response
import com.obvaria.social.R
import com.obvaria.util.DialogUtils
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject
import tr.com.pelmelin.support.location.AddressFinder
import tr.com.pelmelin.support.location.LocationManagerProxy
import tr.com.pelmelin.support.location.LocationRequestParams
import tr.com.pelmelin.support.location.LocationSettings
import tr.com.pelmelin.support.location.LocationSettingsListener
import tr.com.pelmelin.support.location.LocationUpdateListener
import tr.com.pelmelin.support.permission.PermissionManager
import pelmelin.core.app.VLCoreApplication
import pelmelin.core.volley.CustomJsonRequest
import pelmelin.core.volley.VolleyProxy

/**
 * Set before the GPS request goes out and cleared by its error listener, so it means "sent or in
 * flight" rather than "confirmed".
 */
internal var sLocationSentToServer: Boolean = false

/**
 * Same meaning for the address upload; it is also cleared when reverse geocoding fails.
 */
internal var sAddressSentToServer = false

@SuppressLint("StaticFieldLeak")
class LocationLifeCycleObserver(private val locationManagerProxy: LocationManagerProxy,
                                private val activity: Activity,
                                private val permissionManager: PermissionManager) : LifecycleObserver, LocationSettingsListener {

    /**
     * Written only when the user accepts the rationale dialog. Together with a false
     * shouldShowRequestPermissionRationale, it marks the permission as blocked rather than never
     * asked.
     */
    private val KEY_LOCATION_PERMISSION_DISPLAYED = "locationPermissionDisplayed"

    companion object {

        /**
         * Update interval in milliseconds, passed to LocationRequestParams.
         */
        private const val LOCATION_UPDATE_INTERVAL: Long = 5000

        private const val REQUEST_CODE_NATIVE_LOCATION_SETTING = 8754

    }


    /**
     * Resource ids for the rationale dialog; both stay 0 until setRationale is called.
     */
    @StringRes
    private var mRationaleTitle: Int = 0
    @StringRes
    private var mRationaleMessage: Int = 0

    /**
     * Held per instance, unlike the file-level flags; both blocked-alert paths share it, so each
     * observer shows that alert at most once.
     */
    private var sPermissionBlockedAlertDisplayed = false



    /**
     * Registers this observer as the settings listener at construction; onCreate registers it
     * again.
     */
    init {
        locationManagerProxy.setLocationSettingsListener(this)
    }

    private val locationUpdateListener = object : LocationUpdateListener {
        // Null fixes are ignored and keep the subscription alive; the first real fix is sent and
        // then the subscription is removed.
        override fun onLocationUpdated(location: Location?) {
            if (location != null) {
                performSendLocationToServer(location)
                stopRetrievingLocation()
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        locationManagerProxy?.setLocationSettingsListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (checkLocationPermissionGranted()) {
            // Unsubscribing before subscribing keeps repeated resumes from stacking two
            // registrations of the same listener.
            stopRetrievingLocation()
            startRetrievingLocation()
        } else {
            stopRetrievingLocation()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        stopRetrievingLocation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopRetrievingLocation()
    }

    /**
     * Only a grant does anything, and it uses the last known location without waiting for a fresh
     * fix; denied and blocked outcomes are silent.
     */
    private fun askPermissionAndSendGpsToServer() {
        permissionManager.accessFineLocationPermission(activity, object : PermissionManager.PermissionListener {
            override fun onPermissionGranted() {
                val lastKnownLocation = locationManagerProxy.lastKnownLocation
                if (lastKnownLocation != null) {
                    performSendLocationToServer(lastKnownLocation)
                }
            }

            override fun onPermissionDenied() {}

            override fun onPermissionBlocked() {}
        })

    }

    fun sendLocationToServer() {
        // Does nothing once either upload is marked sent or in flight.
        if (!sAddressSentToServer && !sLocationSentToServer) {
            if (!sendLocationToServerIfPermissionGranted()) {
                displayPermissionRationaleAndSendGpsToServer()
            }
        }
    }

    /**
     * Returns the permission state, not whether anything was sent: if permission is granted but
     * there is no last known location, it returns true with nothing sent.
     */
    fun sendLocationToServerIfPermissionGranted(): Boolean {
        val permissionGranted = PermissionManager.getInstance().hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionGranted) {
            val lastKnownLocation = locationManagerProxy.lastKnownLocation
            if (lastKnownLocation != null) {
                performSendLocationToServer(lastKnownLocation)
            }
        }
        return permissionGranted
    }


    private fun displayPermissionRationaleAndSendGpsToServer() {
        val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        val sessionPreferencesManager = VLCoreApplication.getInstance().sessionSharedPreferencesManager
        val locationPermissionDisplayed = sessionPreferencesManager.
                getBoolean(KEY_LOCATION_PERMISSION_DISPLAYED, false)

        // The rationale was accepted before, yet the system now declines to show one, so the user
        // has blocked the permission; only the blocked alert appears, and only once.
        if (locationPermissionDisplayed && !shouldShowRequestPermissionRationale) {
            if (!sPermissionBlockedAlertDisplayed) {
                sPermissionBlockedAlertDisplayed = true
                DialogUtils.showPermissionBlockedAlertDialog(activity, R.string.permission_blocked_location)
            }
        } else {
            // The dialog has only a positive button, so dismissing it leaves the preference key
            // unset and the rationale will be offered again.
            val builder = AlertDialog.Builder(activity, pelmelin.core.R.style.Theme_AppCompat_Light_Dialog_Alert)
            builder.setTitle(mRationaleTitle)
                    .setMessage(mRationaleMessage)
                    .setIcon(R.drawable.profile_ic_pin)
                    .setPositiveButton(R.string.delete_profile_confirm, DialogInterface.OnClickListener { di, i ->
                        val sharedPreferencesManager = VLCoreApplication.getInstance().sessionSharedPreferencesManager
                        sharedPreferencesManager.putBoolean(KEY_LOCATION_PERMISSION_DISPLAYED, true)
                        askPermissionAndSendGpsToServer()
                    })
                    .show()
        }
    }


    /**
     * Two independent uploads. Each flag is set before its asynchronous call, so a second fix
     * arriving meanwhile does not send a duplicate.
     */
    private fun performSendLocationToServer(location: Location) {
        if (!sLocationSentToServer) {
            sLocationSentToServer = true

            val parameters: MutableMap<String, String> = HashMap(2)
            // Coordinates go through Double.toString; for example, 41.0 becomes "41.0".
            parameters["latitude"] = "${location.latitude}"
            parameters["longitude"] = "${location.longitude}"
            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST,
                    "android/set_gps",
                    parameters,
                    CustomJsonRequest.JsonRequestListener<JSONObject> { response, _, _ ->
                        Log.d("LocationSender", response.toString())
                    },
                    false,
                    Response.ErrorListener { sLocationSentToServer = false }
            )
        }

        if (!sAddressSentToServer) {
            sAddressSentToServer = true

            // Reverse-geocodes with an English locale so that the address fields arrive in one
            // language, whatever the device locale.
            AddressFinder(activity)
                    .setLocation(location)
                    .setLocale(Locale.ENGLISH)
                    .setListener {
                        val parameters: MutableMap<String, String> = HashMap()
                        parameters["CountryName"] = it.countryName
                        parameters["CountryCode"] = it.countryCode
                        parameters["AdminArea"] = it.adminArea
                        parameters["SubAdminArea"] = it.subAdminArea
                        parameters["Locality"] = it.locality
                        parameters["SubLocality"] = it.subLocality
                        parameters["Thoroughfare"] = it.thoroughfare
                        parameters["SubThoroughfare"] = it.subThoroughfare
                        parameters["FeatureName"] = it.featureName
                        parameters["PostalCode"] = it.postalCode
                        parameters["Premises"] = it.premises
                        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST,
                                "android/set_address",
                                parameters,
                                CustomJsonRequest.JsonRequestListener<JSONObject> { _, _, _ -> },
                                false,
                                Response.ErrorListener { sAddressSentToServer = false })
                    }
                    .setErrorListener { sAddressSentToServer = false }
                    .find()
        }
    }

    private fun startRetrievingLocation() {
        val locationRequestParams = LocationRequestParams()
                .setInterval(LOCATION_UPDATE_INTERVAL)

        // Registers the single shared listener, so stopRetrievingLocation can remove exactly this
        // subscription.
        locationManagerProxy.requestLocationUpdates(locationRequestParams, locationUpdateListener)
    }


    /**
     * stops listening location
     */
    private fun stopRetrievingLocation() {
        // Any exception from removal is swallowed, so the lifecycle callbacks can call this
        // without checking whether a subscription exists.
        try {
            val locationUpdateListener = locationUpdateListener
            if (locationManagerProxy != null && locationUpdateListener != null) {
                locationManagerProxy.removeLocationUpdates(locationUpdateListener)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Must run before sendLocationToServer can reach the rationale dialog; otherwise the dialog is
     * built with ids of 0.
     */
    fun setRationale(@StringRes rationaleTitle: Int, @StringRes message: Int) {
        mRationaleTitle = rationaleTitle
        mRationaleMessage = message
    }

    private fun checkLocationPermissionGranted(): Boolean {
        val activity = activity ?: return false
        // Either fine or coarse permission is enough to start updates, while
        // sendLocationToServerIfPermissionGranted and askPermissionAndSendGpsToServer deal only
        // with fine permission.
        return PermissionManager.getInstance().hasPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionManager.getInstance().hasPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * If the 'gps' setting is not usable, display the native location settings; otherwise restart location updates
     */
    override fun onLocationSettingsChanged(locationSettings: LocationSettings) {

        // If GPS is unusable, the native settings screen opens and the method returns without
        // restarting updates; otherwise the subscription is restarted so that it picks up the new
        // settings.
        if (!locationSettings.isGpsUsable) {
            val activity = activity
            if (activity != null) {
                locationManagerProxy?.displayNativeLocationSettings(activity, REQUEST_CODE_NATIVE_LOCATION_SETTING)
                return
            }
        }

        stopRetrievingLocation()
        startRetrievingLocation()
    }

    fun displayAlertIfPermissionBlocked() {
        // Android also reports no rationale before the first request, so unlike the check in
        // displayPermissionRationaleAndSendGpsToServer, this can show the blocked alert to a user
        // who was never asked.
        if (!PermissionManager.getInstance().hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                !sPermissionBlockedAlertDisplayed) {
            sPermissionBlockedAlertDisplayed = true
            DialogUtils.showPermissionBlockedAlertDialog(activity, R.string.permission_blocked_location)
        }
    }

}

package com.obvaria.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.interceptors.LocationLifeCycleObserverKt;
import com.obvaria.jmatch.HomeActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Once the home screen has location permission (asked for from its rationale dialog on
 * a fresh install), the first fix goes to the server as coordinates (the user is then near people
 * around that place) and as its address (the user's country follows it).
 */
@Config(shadows = LocationSendTest.BerlinGeocoder.class)
public class LocationSendTest extends BackendTestBase {

    /** The device's geocoder: every place it is asked about is in Berlin, once its failures are used up. */
    @Implements(Geocoder.class)
    public static class BerlinGeocoder {

        static int sFailuresLeft;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (sFailuresLeft > 0) {
                sFailuresLeft--;
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Germany");
            address.setCountryCode("DE");
            address.setAdminArea("Berlin");
            address.setLocality("Berlin");
            return Collections.singletonList(address);
        }
    }

    /**
     * Waits as waitFor does, but lets the main looper's clock run on: the test moved the system
     * clock ahead, and plain idling then leaves the answers from other threads queued.
     */
    private static void waitRunning(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    private static boolean listedNearby(JSONObject viewer, String username) throws Exception {
        JSONArray users = call("GET", "profile/search_friends/0?filter=nearby", viewer.getString("session_id"), null)
                .getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).toString().contains("\"" + username + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static ActivityController<HomeActivity> sHome;

    /** Opens the home screen with location granted; returns the device's location manager. */
    private static ShadowLocationManager openHomeWithLocation(JSONObject me) throws Exception {
        // What was sent is kept for the process; each test starts as a fresh one.
        LocationLifeCycleObserverKt.setSLocationSentToServer(false);
        LocationLifeCycleObserverKt.setSAddressSentToServer(false);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        sHome = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return locations;
    }

    /** A fix in Berlin, a while after the screen asked for updates. */
    private static void simulateFix(ShadowLocationManager locations) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(20f);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
    }

    private static String country(JSONObject user) throws Exception {
        return call("GET", "profile/change_regional_settings", user.getString("session_id"), null).optString("user_country");
    }

    /**
     * A fresh install: the fourth card liked on the swipe home brings the rationale dialog; its
     * button leads to the app's own permission request, which the user allows.
     */
    @Test
    public void homeSendsTheFirstFixAndItsAddress() throws Exception {
        JSONObject me = registerUser("locsender", "secret123", 1);
        JSONObject neighbour = registerUser("locneighbour", "secret123", 0);
        for (int i = 0; i < 4; i++) {
            registerUser("loccard" + i, "secret123", 0);
        }
        call("POST", "android/set_gps", neighbour.getString("session_id"),
                Map.of("latitude", "52.51", "longitude", "13.39"));
        ShadowChoreographer.setPaused(true);
        LocationLifeCycleObserverKt.setSLocationSentToServer(false);
        LocationLifeCycleObserverKt.setSAddressSentToServer(false);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        sHome = Robolectric.buildActivity(HomeActivity.class).setup();
        CardStack stack = sHome.get().findViewById(R.id.card_stack);
        for (int i = 0; i < 4; i++) {
            waitRunning(() -> stack.getTopView() != null);
            View top = stack.getTopView();
            ViewGroup controllers = top.findViewById(R.id.ll_controller);
            controllers.getChildAt(controllers.getChildCount() - 1).performClick();
            waitRunning(() -> stack.getTopView() != top);
        }
        waitRunning(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Button allow = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", allow.getText().toString());
        allow.performClick();
        waitRunning(() -> Shadows.shadowOf(sHome.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(sHome.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The system's permission screen covers the home while the user allows it.
        sHome.pause();
        Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        sHome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        sHome.resume();
        waitRunning(() -> !locations.getLocationUpdateListeners().isEmpty());
        simulateFix(locations);

        waitRunning(() -> listedNearby(neighbour, "locsender"));
        waitRunning(() -> "DE".equals(country(me)));
    }

    @Test
    public void anAddressTheGeocoderMissedIsSentWithTheNextFix() throws Exception {
        BerlinGeocoder.sFailuresLeft = 1;
        JSONObject me = registerUser("locretry", "secret123", 1);
        String before = country(me);
        ShadowChoreographer.setPaused(true);
        ShadowLocationManager locations = openHomeWithLocation(me);
        simulateFix(locations);
        waitRunning(() -> BerlinGeocoder.sFailuresLeft == 0);
        settle();
        assertEquals(before, country(me));

        // Updates stopped after the first fix; the screen asks again when it comes back.
        sHome.pause().resume();
        waitRunning(() -> !locations.getLocationUpdateListeners().isEmpty());
        simulateFix(locations);
        waitRunning(() -> "DE".equals(country(me)));
    }
}

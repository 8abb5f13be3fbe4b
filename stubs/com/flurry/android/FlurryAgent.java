// Stand-in for the Flurry Analytics SDK: keeps nothing and sends nothing.
package com.flurry.android;

/**
 * Accepts events and the user's location and drops them.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, java.util.Map<String, String> parameters) {
    }

    public static void setLocation(float latitude, float longitude) {
    }
}

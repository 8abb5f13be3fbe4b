// Stand-in for the Adjust attribution SDK: keeps nothing and sends nothing.
package com.adjust.sdk;

/**
 * No attribution server is reached, so there is never an attribution and events are dropped.
 */
public class Adjust {

    private Adjust() {
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void trackEvent(AdjustEvent event) {
    }
}

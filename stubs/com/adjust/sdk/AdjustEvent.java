// Stand-in for the Adjust attribution SDK: an event to track.
package com.adjust.sdk;

/**
 * An event by its token.
 */
public class AdjustEvent {

    private final String mEventToken;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }
}

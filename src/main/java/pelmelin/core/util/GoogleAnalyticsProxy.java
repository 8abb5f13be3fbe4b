package pelmelin.core.util;

import android.os.Bundle;

import pelmelin.core.app.VLCoreApplication;

/**
 * Reports ad queue health to the app's analytics.
 */
public class GoogleAnalyticsProxy {

    private static final String EVENT_QUEUE_CONSECUTIVE_FAILS = "native_ad_queue_consecutive_fails";
    private static final String EVENT_QUEUE_REACHED_MAX = "native_ad_queue_reached_max";
    private static final String PARAM_PLACEMENT_ID = "placement_id";
    private static final String PARAM_COUNT = "count";

    /**
     * A queue failed to load this many ads in a row and pauses.
     */
    public static void sendNativeAdQueueConsecutiveFails(String placementId, int failCount) {
        sendEvent(EVENT_QUEUE_CONSECUTIVE_FAILS, placementId, failCount);
    }

    /**
     * A queue that may grow has filled up to its current maximum size.
     */
    public static void sendNativeAdQueueReachedMaxEvent(String placementId, int maxSize) {
        sendEvent(EVENT_QUEUE_REACHED_MAX, placementId, maxSize);
    }

    private static void sendEvent(String event, String placementId, int count) {
        VLCoreApplication application = VLCoreApplication.getInstance();
        if (application == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(PARAM_PLACEMENT_ID, placementId);
        params.putInt(PARAM_COUNT, count);
        application.sendFirebaseEvent(event, params);
    }
}

/*
 * Holds the preference file name and the key names used to count page views, both per session and
 * overall. Labels built from each counter's threshold mark whether a count is above or below it.
 */
package com.obvaria.util;

public class CrashlyticsConstants {

    public static final String SHARED_PREFERENCES_NAME = "CrashlyticsPreferences";

    public static final String PAGE_VIEW_SESSION_KEY = "pv_session";
    public static final String PAGE_VIEW_SESSION_NUM_KEY = PAGE_VIEW_SESSION_KEY + "_num";
    public static final int PAGE_VIEW_SESSION_THRESHOLD = 5;
    /**
     * Built from the key and the threshold: "pv_session" + "_more_" + 5 gives "pv_session_more_5".
     * Changing the threshold changes the key name that is stored.
     */
    public static final String PAGE_VIEW_SESSION_MORE = PAGE_VIEW_SESSION_KEY + "_more_" + PAGE_VIEW_SESSION_THRESHOLD;
    public static final String PAGE_VIEW_SESSION_LESS = PAGE_VIEW_SESSION_KEY + "_less_" + PAGE_VIEW_SESSION_THRESHOLD;

    public static final String PAGE_VIEW_ALL_KEY = "pv_all";
    public static final String PAGE_VIEW_ALL_NUM_KEY = PAGE_VIEW_ALL_KEY + "_num";
    public static final int PAGE_VIEW_ALL_THRESHOLD = 10;
    /**
     * The overall counter follows the same pattern with a threshold of 10, giving "pv_all_more_10"
     * and "pv_all_less_10".
     */
    public static final String PAGE_VIEW_ALL_MORE = PAGE_VIEW_ALL_KEY + "_more_" + PAGE_VIEW_ALL_THRESHOLD;
    public static final String PAGE_VIEW_ALL_LESS = PAGE_VIEW_ALL_KEY + "_less_" + PAGE_VIEW_ALL_THRESHOLD;

    public static final String LOGGED_BEFORE_KEY = "logged_before";

}

// Stand-in for the Facebook SDK (core): its resource class. In a real build a library R holds
// the app's merged ids, so these name the same ids as the app's R.
package com.facebook;

/**
 * The library resource ids the app uses.
 */
public final class R {

    private R() {
    }

    /** Attribute ids. */
    public static final class attr {
        public static final int colorPrimary = com.obvaria.social.R.attr.colorPrimary;
    }
}

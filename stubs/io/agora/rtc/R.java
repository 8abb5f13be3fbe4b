// Stand-in for the Agora RTC (video call) SDK: its resource class. In a real build a library R
// holds the app's merged ids, so these name the same ids as the app's R.
package io.agora.rtc;

/**
 * The library resource ids the app uses.
 */
public final class R {

    private R() {
    }

    /** String ids. */
    public static final class string {
        public static final int app_name = com.obvaria.social.R.string.app_name;
    }
}

// Stand-in for the Coil image-loading library: its resource class. In a real build a library R
// holds the app's merged ids, so these name the same ids as the app's R.
package coil.base;

/**
 * The library resource ids the app uses.
 */
public final class R {

    private R() {
    }

    /** View ids. */
    public static final class id {
        public static final int title = com.obvaria.social.R.id.title;
    }
}

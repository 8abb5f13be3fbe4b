package tr.com.pelmelin.support.location;

/**
 * How often a LocationManagerProxy update request wants fixes.
 */
public class LocationRequestParams {

    /**
     * One minute unless set.
     */
    private long mInterval = 60_000L;

    /**
     * Milliseconds between two fixes, e.g. 5000 for one every five seconds.
     */
    public LocationRequestParams setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}

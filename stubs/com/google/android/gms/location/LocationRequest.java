// Stand-in for the Google Play services location SDK: how often and how exactly to locate.
package com.google.android.gms.location;

/**
 * Priority, intervals and number of updates of a location request.
 */
public final class LocationRequest {

    static final int PRIORITY_HIGH_ACCURACY = 100;

    private int mPriority = 102;
    private long mInterval = 3_600_000L;
    private long mFastestInterval = 600_000L;
    private int mNumUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    int getPriority() {
        return mPriority;
    }

    long getFastestInterval() {
        return mFastestInterval;
    }

    int getNumUpdates() {
        return mNumUpdates;
    }
}

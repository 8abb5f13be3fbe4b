// Stand-in for the Google Play services base SDK: names one Play services API.
package com.google.android.gms.common.api;

/**
 * An API a GoogleApiClient can be built with.
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}

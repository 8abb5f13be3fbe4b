// Stand-in for the Google Play services base SDK: Play services need an update or a setting.
package com.google.android.gms.common;

/**
 * Thrown when Play services are present but need the user to repair them.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private final int mConnectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}

// Stand-in for the Google Play services base SDK: Play services are missing.
package com.google.android.gms.common;

/**
 * Thrown when a call needs Play services and they are not installed.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}

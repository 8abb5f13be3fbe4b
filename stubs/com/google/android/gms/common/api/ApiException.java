// Stand-in for the Google Play services base SDK: a failed API call.
package com.google.android.gms.common.api;

/**
 * Carries the status a call failed with.
 */
public class ApiException extends Exception {

    private final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}

// Stand-in for the Google Play services base SDK: callback of a PendingResult.
package com.google.android.gms.common.api;

/**
 * Told the result once it is ready.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

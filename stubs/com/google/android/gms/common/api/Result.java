// Stand-in for the Google Play services base SDK: a result that carries a status.
package com.google.android.gms.common.api;

/**
 * Anything a PendingResult hands back.
 */
public interface Result {

    Status getStatus();
}

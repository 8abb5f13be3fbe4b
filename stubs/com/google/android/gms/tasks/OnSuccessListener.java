// Stand-in for the Google Play services Tasks SDK: success callback of a task.
package com.google.android.gms.tasks;

/**
 * Told the result of a successful task.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}

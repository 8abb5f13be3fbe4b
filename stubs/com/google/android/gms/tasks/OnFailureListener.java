// Stand-in for the Google Play services Tasks SDK: failure callback of a task.
package com.google.android.gms.tasks;

/**
 * Told the exception a failed task ended with.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}

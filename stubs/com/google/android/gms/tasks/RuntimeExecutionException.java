// Stand-in for the Google Play services Tasks SDK: thrown by getResult() of a failed task.
package com.google.android.gms.tasks;

/**
 * Wraps the exception a failed task ended with.
 */
public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}

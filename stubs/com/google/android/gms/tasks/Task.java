// Stand-in for the Google Play services Tasks SDK: the result of an asynchronous call.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A call's outcome: a result or an exception. Listeners run on the main thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);
}

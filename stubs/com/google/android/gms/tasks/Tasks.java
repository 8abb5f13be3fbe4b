// Stand-in for the Google Play services Tasks SDK: factory of finished tasks.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes tasks that have already finished, with a result or with an exception.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new DoneTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new DoneTask<>(null, e);
    }

    /** A finished task; listeners are posted to the main thread. */
    private static final class DoneTask<TResult> extends Task<TResult> {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final TResult mResult;
        private final Exception mException;

        DoneTask(TResult result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        @Override
        public boolean isSuccessful() {
            return mException == null;
        }

        @Override
        public TResult getResult() {
            if (mException != null) {
                throw new RuntimeExecutionException(mException);
            }
            return mResult;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(mException)) {
                throw exceptionType.cast(mException);
            }
            return getResult();
        }

        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
            if (mException == null) {
                mHandler.post(() -> listener.onSuccess(mResult));
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
            // As above, the activity is ignored, so this listener is not removed when the activity
            // stops.
            if (mException != null) {
                mHandler.post(() -> listener.onFailure(mException));
            }
            return this;
        }
    }
}

package tr.com.pelmelin.support.app.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A piece of screen behaviour kept out of the activity class: the activity creates the interceptor
 * and forwards its lifecycle calls to it, and the interceptor overrides the ones it needs. The
 * methods here are the hooks; by default a hook has nothing to do.
 *
 * @param <T> the activity type the interceptor works with
 */
public class BaseActivityInterceptor<T extends Activity> {

    private final T mActivity;

    public BaseActivityInterceptor(T activity) {
        mActivity = activity;
    }

    public T getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // hook
    }

    public void onStart() {
        // hook
    }

    public void onStop() {
        // hook
    }

    public void onDestroy() {
        // hook
    }

    public void onSaveInstanceState(Bundle outState) {
        // hook
    }

    /**
     * Called only with a saved state, like Activity.onRestoreInstanceState.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // hook
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // hook
    }
}

package tr.com.pelmelin.support.app.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Like {@link BaseActivityInterceptor}, but it may belong to an activity or to a fragment; the
 * host forwards its lifecycle calls either way. A fragment host also forwards
 * onViewStateRestored, an activity host onRestoreInstanceState; both carry the saved state.
 *
 * @param <A> the activity type of an activity host
 * @param <F> the fragment type of a fragment host
 */
public class LifecycleInterceptor<A extends Activity, F extends Fragment> {

    private final A mActivity;
    private final F mFragment;

    public LifecycleInterceptor(A activity) {
        mActivity = activity;
        mFragment = null;
    }

    public LifecycleInterceptor(F fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public Context getContext() {
        return mActivity != null ? mActivity : mFragment.getContext();
    }

    public void onResume() {
        // hook
    }

    public void onPause() {
        // hook
    }

    public void onSaveInstanceState(Bundle outState) {
        // hook
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // hook
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        // hook
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // hook
    }
}

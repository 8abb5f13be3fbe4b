/*
 * Lets a FragmentActivity launch the head-shot screen under a fixed request code and keep the
 * FocusResult it returns. onActivityResult stores the "FOCUS_RESULT" extra only when the request
 * code matches and data is present. The save and restore hooks carry that result across activity
 * recreation under STATE_CROP_RESULT, and getResult hands it out once.
 */
package tr.com.pelmelin.headshot.librarysupport;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tr.com.pelmelin.headshot.FocusResult;
import tr.com.pelmelin.headshot.HeadShotActivity;
import tr.com.pelmelin.headshot.HeadShotOptions;
import tr.com.pelmelin.support.app.interceptor.BaseActivityInterceptor;

public class HeadShotFragmentActivityInterceptor extends BaseActivityInterceptor<FragmentActivity> {

    private static final String STATE_CROP_RESULT = "tr.com.pelmelin.headshot.librarysupport.HeadShotFragmentActivityInterceptor.STATE_CROP_RESULT";

    private int requestCode;
    private FocusResult focusResult;

    public HeadShotFragmentActivityInterceptor(final FragmentActivity fragmentActivity, final int requestCode) {
        super(fragmentActivity);
        this.requestCode = requestCode;
    }

    /**
     * Uses the request code given at construction, which onActivityResult later compares against.
     */
    public void startActivity(FragmentActivity target, HeadShotOptions options) {
        HeadShotActivity.startActivityForResult(target, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && data != null) {
            focusResult = data.getParcelableExtra("FOCUS_RESULT");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(STATE_CROP_RESULT, focusResult);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        focusResult = savedInstanceState.getParcelable(STATE_CROP_RESULT);
    }

    /**
     * Returns the stored result and clears it, so a second call returns null until a new result
     * arrives.
     */
    public FocusResult getResult() {
        FocusResult result = focusResult;
        focusResult = null;
        return result;
    }

}

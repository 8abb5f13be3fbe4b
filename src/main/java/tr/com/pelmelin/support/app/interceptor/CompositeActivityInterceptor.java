package tr.com.pelmelin.support.app.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An interceptor made of other interceptors: every lifecycle call it gets is passed on to each
 * registered one, in the order they were registered, after its own handling. The host activity
 * forwards its calls to the composite only.
 *
 * @param <T> the activity type the interceptors work with
 */
public class CompositeActivityInterceptor<T extends Activity> extends BaseActivityInterceptor<T> {

    private final List<BaseActivityInterceptor<?>> mInterceptors = new ArrayList<>();

    public CompositeActivityInterceptor(T activity) {
        super(activity);
    }

    /**
     * Adds an interceptor; registering the same one twice has no effect.
     */
    public void registerInterceptor(BaseActivityInterceptor<?> interceptor) {
        if (!mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onStart();
        }
    }

    @Override
    public void onStop() {
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseActivityInterceptor<?> interceptor : new ArrayList<>(mInterceptors)) {
            interceptor.onActivityResult(requestCode, resultCode, data);
        }
    }
}

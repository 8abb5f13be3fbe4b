// Stand-in for the InMobi SDK (com.inmobi.ads): no ad ever fills and nothing goes to the network.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Native ad whose content is a JSON string. A load never fills: it reports
 * {@link InMobiAdRequestStatus.StatusCode#NO_FILL} to the listener on the main thread, so there is
 * never any content.
 */
public class InMobiNative {

    private final long mPlacementId;
    private final NativeAdListener mListener;

    public InMobiNative(long placementId, NativeAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadFailed(InMobiNative.this, InMobiAdRequestStatus.NO_FILL);
            }
        });
    }

    /**
     * @return null, because no ad is ever loaded
     */
    public Object getAdContent() {
        return null;
    }

    public void pause() {
        // Nothing is ever shown, so there is nothing to pause.
    }

    public void resume() {
        // Nothing is ever shown, so there is nothing to resume.
    }

    public static void unbind(View view) {
        // No ad is ever bound to a view.
    }

    /**
     * Callbacks of an {@link InMobiNative}.
     */
    public interface NativeAdListener {

        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }
}

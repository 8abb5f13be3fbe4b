// Stand-in for the InMobi SDK (com.inmobi.ads): no ad ever fills and nothing goes to the network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Banner view. A load never fills: it reports {@link InMobiAdRequestStatus.StatusCode#NO_FILL} to
 * the listener on the main thread, and the view stays empty.
 */
public class InMobiBanner extends FrameLayout {

    private final long mPlacementId;
    private AnimationType mAnimationType;
    private BannerAdListener mListener;
    private boolean mEnableAutoRefresh = true;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAnimationType(AnimationType animationType) {
        mAnimationType = animationType;
    }

    public void setListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setEnableAutoRefresh(boolean enableAutoRefresh) {
        mEnableAutoRefresh = enableAutoRefresh;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoadFailed(InMobiBanner.this, InMobiAdRequestStatus.NO_FILL);
                }
            }
        });
    }

    /**
     * How one banner replaces the last.
     */
    public enum AnimationType {
        ANIMATION_OFF
    }

    /**
     * Callbacks of an {@link InMobiBanner}.
     */
    public interface BannerAdListener {

        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }
}

// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Banner view. A load never fills: it reports {@link AdError#NO_FILL} to the listener on the main
 * thread, and the view stays empty.
 */
public class AdView extends RelativeLayout implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        // Nothing ever loaded, so there is no valid ad.
        return true;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}

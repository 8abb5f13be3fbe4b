// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Requests native ads for one ad unit. A request never fills: it reports
 * {@link NativeErrorCode#NETWORK_NO_FILL} to the listener on the main thread.
 */
public class MoPubNative {

    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;
    private MoPubStaticNativeAdRenderer mAdRenderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer adRenderer) {
        mAdRenderer = adRenderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    /**
     * Outcome of {@link #makeRequest()}.
     */
    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}

/*
 * Loads one MoPub native ad each time the queue runs its load task, and feeds the outcome back
 * into the base queue. The runnable stops if the queue was destroyed. Otherwise it builds a static
 * renderer whose view binder maps each ad asset to a fixed SDK view id, creates a MoPubNative
 * request for the configured placement, and fires it. On success the result is wrapped in
 * MopubNativeAd and reported through onAdLoaded. On failure the error code's text goes to onError.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.nativead.model.MopubNativeAd;
import pelmelin.core.app.VLCoreApplication;

public class MopubNativeAdQueue extends NativeAdQueue {

    protected MopubNativeAdQueue(Context context, NativeAdQueueConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    protected Runnable getLoadRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // The check runs when the task runs, not when it is scheduled, so a task queued
                // before destroy still stops here. The return means no request is made even if
                // throwDestroyedException comes back normally.
                if (mDestroyed) {
                    throwDestroyedException();
                    return;
                }

                // Binds the MoPub static native ad assets to the SDK's layout views
                MoPubStaticNativeAdRenderer moPubRenderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(0)
                        .iconImageId(VLCoreSDK.id.iv_icon_mopub)
                        .callToActionId(VLCoreSDK.id.tv_call_to_action_mopub)
                        .mainImageId(VLCoreSDK.id.iv_main_image_mopub)
                        .privacyInformationIconImageId(VLCoreSDK.id.iv_privacy_information_mopub)
                        .titleId(VLCoreSDK.id.tv_title_mopub)
                        .textId(VLCoreSDK.id.tv_text_mopub)
                        .build());

                // The request is built with the application instance, not the context passed to
                // this queue's constructor.
                MoPubNative moPubNative = new MoPubNative(VLCoreApplication.getInstance(), mPlacementId, new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        // Every MoPub load reports 0L as the second argument.
                        onAdLoaded(new MopubNativeAd(nativeAd), 0L);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        onError(errorCode.toString());
                    }
                });
                // The renderer is registered before makeRequest, so a loaded ad already has a
                // renderer for the bound views.
                moPubNative.registerAdRenderer(moPubRenderer);
                moPubNative.makeRequest();
            }
        };
    }

}

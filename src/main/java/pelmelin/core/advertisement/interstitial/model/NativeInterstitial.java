/*
 * Builds an interstitial from a native ad. The constructor reserves an ad from the native ad
 * provider and reports the result later on the main thread. show reads the reserved ad back from
 * the provider, draws it in a full-screen dialog and logs an impression. destroy dismisses the
 * dialog and clears the reservation, and the close button leads to destroy.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

/**
 * An interstitial made of a native ad reserved from the native ad queues, shown full screen over
 * the activity. Without a ready ad it fails, like a network reporting no fill.
 */
public class NativeInterstitial extends VLInterstitial {
    private final Activity mActivity;
    private final InterstitialMetadata mMetadata;
    private Dialog mDialog;

    public NativeInterstitial(Activity activity, InterstitialMetadata metadata, InterstitialCallbacks interstitialCallbacks,
                              StaticAdBoardAddress adBoardAddress, String pathTag, int activityOrdinal, boolean immediate) {
        super(interstitialCallbacks, adBoardAddress, pathTag, activityOrdinal, immediate);
        mActivity = activity;
        mMetadata = metadata;
        // The reservation is made at once, and its result is kept final so the posted Runnable can
        // read it.
        final boolean reserved = VLCoreApplication.getInstance().getNativeAdProvider().reserve(metadata.placementId);
        // Reported on the next loop, as networks do, so the board has stored this interstitial first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancelled interstitial reports neither success nor error.
                if (isCancelled()) {
                    return;
                }
                if (reserved) {
                    // For an immediate request the ad is shown before onAdLoaded is reported.
                    if (isImmediate()) {
                        show();
                    }
                    onAdLoaded();
                } else {
                    onError();
                }
            }
        });
    }

    @Override
    public void show() {
        ScheduledNativeAd nativeAd = VLCoreApplication.getInstance().getNativeAdProvider().getReservedNativeAd();
        // Nothing is shown and no impression is logged when no reserved ad is left or the activity
        // is finishing.
        if (nativeAd == null || mActivity.isFinishing()) {
            return;
        }
        // Inflated without a parent, because the dialog supplies the window.
        View view = LayoutInflater.from(mActivity).inflate(VLCoreSDK.layout.activity_native_interstitial, null);
        mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        nativeAd.renderViewHolder(new NativeAdViewHolder(view, new NativeAdViewHolder.NativeAdCloseListener() {
            @Override
            public void onCloseClicked() {
                // Closing dismisses the dialog and clears the reservation through destroy.
                destroy();
            }
        }));
        mDialog.setContentView(view);
        mDialog.show();
        logImpression(mMetadata.placementId);
    }

    @Override
    protected InterstitialAdProviderType getProvider() {
        return mMetadata.provider;
    }

    @Override
    public void destroy() {
        // The dismiss happens only while the dialog shows, but the reservation is cleared either
        // way, so destroy works whether or not show ran.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        VLCoreApplication.getInstance().getNativeAdProvider().clearReservedNativeAd();
    }
}

package pelmelin.core.advertisement.banner.model;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

/**
 * A banner made of a native ad from the native ad queues, drawn in view_native_banner. Built from
 * metadata it takes a ready ad on load, else fails; built around an ad that just loaded it is
 * ready at once.
 */
public class NativeBanner extends VLBanner {
    private ScheduledNativeAd mNativeAd;
    private BannerAdProviderType mProvider;

    public NativeBanner(BannerMetadata metadata, VLBannerListener bannerListener) {
        super(metadata.placementId, bannerListener);
        mProvider = metadata.provider;
    }

    public NativeBanner(String placementId, ScheduledNativeAd nativeAd, BannerAdProviderType provider, VLBannerListener bannerListener) {
        super(placementId, bannerListener);
        mNativeAd = nativeAd;
        mProvider = provider;
    }

    @Override
    public void load() {
        if (mNativeAd == null) {
            mNativeAd = VLCoreApplication.getInstance().getNativeAdProvider().getAd(placementId);
        }
        // Reported on the next loop, as networks do, so the requester is registered first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mNativeAd != null) {
                    onAdLoaded();
                } else {
                    onError();
                }
            }
        });
    }

    @Override
    protected void render(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(VLCoreSDK.layout.view_native_banner, container, false);
        mNativeAd.renderViewHolder(new NativeAdViewHolder(view, null));
        container.addView(view);
    }

    @Override
    protected BannerAdProviderType getProvider() {
        return mProvider;
    }

    @Override
    public void pause() {
        if (mNativeAd != null) {
            mNativeAd.pause();
        }
    }

    @Override
    public void resume() {
        if (mNativeAd != null) {
            mNativeAd.resume();
        }
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}

/*
 * Adapts Unity's static UnityBanners API to the WebBanner model. The constructor registers this
 * object as the banner listener and keeps the context and metadata. load() asks Unity for the
 * placement's banner. When Unity calls back, the banner view is stored and the base class is told
 * the ad loaded. render() then adds that stored view to a container. Clicks and errors go to the
 * base class, and destroy() tears down the banner through the static API.
 */
package pelmelin.core.advertisement.banner.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class UnityBanner extends WebBanner implements IUnityBannerListener {

    private Context mContext = null;
    private BannerMetadata mBannerMetadata = null;


    private View adView = null;


    public UnityBanner(Context context, BannerMetadata bannerMetadata, VLBannerListener listener) {

        super(bannerMetadata.placementId, listener);

        // The listener is set on the static UnityBanners class, not on a per-banner object.
        UnityBanners.setBannerListener(this);

        mContext = context;
        mBannerMetadata = bannerMetadata;
    }

    @Override
    public void load() {
        Log.d("VLBanner", "Loading Ad " + this.getClass().getSimpleName() + "@" + this.hashCode());

        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);

        // The stored context is cast to Activity, so a UnityBanner built with any other Context
        // throws ClassCastException here.
        UnityBanners.loadBanner((Activity)mContext, mBannerMetadata.placementId);
    }


    @Override
    public void destroy() {
        // Destruction goes through the static API and does not refer to this instance's placement.
        UnityBanners.destroy();
    }

    @Override
    protected void render(ViewGroup bannerGraphContainer) {
        // adView is null until onUnityBannerLoaded has run.
        bannerGraphContainer.addView(adView);
    }


    @Override
    protected BannerAdProviderType getProvider() {
        return BannerAdProviderType.UNITY;
    }

    @Override
    public void pause() {
        // No pause implementation in Unity
    }

    @Override
    public void resume() {
        // No resume implementation in Unity
    }


    @Override
    public void onUnityBannerLoaded(String s, View view) {
        // The view is saved before onAdLoaded so that a render triggered by the loaded
        // notification finds it.
        adView = view;
        super.onAdLoaded();
    }

    @Override
    public void onUnityBannerUnloaded(String s) {
        // No unloading implementation in Unity
    }

    @Override
    public void onUnityBannerShow(String s) {
        // No show implementation in Unity
    }

    @Override
    public void onUnityBannerClick(String s) {
        super.logClick();
    }

    @Override
    public void onUnityBannerHide(String s) {
        // No hiding functionality in Unity
    }

    @Override
    public void onUnityBannerError(String s) {
        super.onError();
    }
}

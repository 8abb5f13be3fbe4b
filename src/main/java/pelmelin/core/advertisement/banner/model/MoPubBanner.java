/*
 * Wraps a MoPub banner view as a WebBanner, turning MoPub listener callbacks into the base class's
 * loaded, error and click hooks. The constructor builds and configures the view. load() either
 * requests an ad or, if the view could not be built, reports an error later. render() moves the
 * view into the given container. Pause, resume, expand and collapse do nothing.
 */
package pelmelin.core.advertisement.banner.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class MoPubBanner extends WebBanner implements MoPubView.BannerAdListener {

    private MoPubView mMoPubView;


    public MoPubBanner(Context context, BannerMetadata bannerMetadata, VLBannerListener listener) {
        super(bannerMetadata.placementId, listener);

        // Any failure while building the view is sent to Crashlytics and leaves mMoPubView null;
        // load() then reports an error instead of loading, and destroy() skips the view.
        try {
            mMoPubView = new MoPubView(context);
            mMoPubView.setAdUnitId(placementId);
            mMoPubView.setBannerAdListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            mMoPubView = null;
        }
    }


    @Override
    protected BannerAdProviderType getProvider() {
        return BannerAdProviderType.MOPUB;
    }

    @Override
    public void pause() {
        // No pause implementation for MoPub
    }

    @Override
    public void resume() {
        // No resume implementation for MoPub
    }

    /**
     * A successful MoPub load is reported through the base class's onAdLoaded.
     */
    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        super.onAdLoaded();
    }

    /**
     * Every MoPub failure becomes onError, whatever the error code.
     */
    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
        super.onError();
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        super.logClick();
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        // No expand implementation for MoPub
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        // No collapse implementation for MoPub
    }

    @Override
    public void destroy() {
        if (mMoPubView != null) mMoPubView.destroy();
    }

    @Override
    public void load() {
        Log.d("VLBanner", "Loading Ad " + this.getClass().getSimpleName() + "@" + this.hashCode());

        // With no view, the error comes from a Runnable on the main looper after a 500 ms delay,
        // not from inside load() itself.
        if (mMoPubView == null) {

            // The view could not be created; report the error asynchronously on the main thread
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoPubBanner.this.onError();
                }
            }, 500);

        } else {
            // Records the outgoing ad request with the network monitor before the MoPub request
            // starts.
            VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
            mMoPubView.loadAd();
        }
    }

    @Override
    protected void render(ViewGroup bannerGraphContainer) {

        // A view can have only one parent, so the banner is first removed from any earlier
        // container; adding it directly to a second parent would throw IllegalStateException.
        ViewParent moPubViewParent = mMoPubView.getParent();
        if (moPubViewParent != null && moPubViewParent instanceof ViewGroup)
            ((ViewGroup)moPubViewParent).removeView(mMoPubView);

        bannerGraphContainer.addView(mMoPubView);
    }

}

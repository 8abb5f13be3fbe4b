/*
 * Wraps a Smaato BannerView as a WebBanner. The constructor sets the publisher and adspace ids, an
 * optional location and a click listener, but does not attach the view. render later sizes the
 * parent and adds the view to it. load() requests one banner asynchronously, and onReceiveAd,
 * acting as the SDK listener, turns the received status into the base class's onAdLoaded or
 * onError.
 */
package pelmelin.core.advertisement.banner.model;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import tr.com.pelmelin.support.location.LocationManagerHelper;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class SmaatoBanner extends WebBanner implements AdListenerInterface {

    private final BannerView mBannerView;

    public SmaatoBanner(Context context, BannerMetadata metadata, final VLBannerListener listener) {
        super(metadata.placementId, listener);
        mBannerView = new BannerView(context);

        mBannerView.getAdSettings().setPublisherId(metadata.publisherId);
        // The adspace id is the placement id parsed as an int, so a non-numeric id throws
        // NumberFormatException here.
        mBannerView.getAdSettings().setAdspaceId(Integer.parseInt(this.placementId));
        mBannerView.addAdListener(this);
        // Auto-reload is off, so each new banner needs another load() call.
        mBannerView.setAutoReloadEnabled(false);

        // Coordinates are sent only when a current location is available; otherwise the request
        // goes out without them.
        Location location = LocationManagerHelper.getInstance().getCurrentLocation(context);
        if (location != null) {
            mBannerView.getUserSettings().setLatitude(location.getLatitude());
            mBannerView.getUserSettings().setLongitude(location.getLongitude());
        }

        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are counted from the view's own click listener rather than from an SDK
                // callback.
                logClick();
            }
        });
    }

    @Override
    protected BannerAdProviderType getProvider() {
        return BannerAdProviderType.SMAATO;
    }

    @Override
    public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) throws AdReceiveFailed {
        // Any status other than SUCCESS is treated as a failed load.
        if (receivedBannerInterface.getStatus() == BannerStatus.SUCCESS) {
            this.onAdLoaded();
        } else {
            this.onError();
        }
    }

    @Override
    public void load() {
        Log.d("VLBanner", "Loading Ad " + this.getClass().getSimpleName() + "@" + this.hashCode());
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
        mBannerView.asyncLoadNewBanner();
    }

    @Override
    protected void render(final ViewGroup parentView) {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // The parent takes the full width and a fixed height from the banner_height dimension; its
        // layout params must already exist.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = parentView.getContext().getResources().getDimensionPixelSize(VLCoreSDK.dimen.banner_height);
        parentView.setLayoutParams(layoutParams);
        // render must run only once per instance, because Android rejects adding a view that
        // already has a parent.
        parentView.addView(mBannerView);
    }

    @Override
    public void destroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}

/*
 * Wraps a Facebook Audience Network AdView of fixed 50 dp height, with the banner itself acting as
 * the view's listener. Load errors, load success, clicks and logged impressions are each forwarded
 * to the matching inherited bookkeeping. render() attaches the view to a container.
 */
package pelmelin.core.advertisement.banner.model;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class FacebookBanner extends WebBanner implements AdListener
{
    private final AdView mAdView;

    public FacebookBanner(Context context, BannerMetadata data, VLBannerListener bannerListener)
    {
        super(data.placementId, bannerListener);
        mAdView = new AdView(context, data.placementId, AdSize.BANNER_HEIGHT_50);
        mAdView.setAdListener(this);
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        // Delegates to the inherited no-argument onError; the ad and error details are not passed
        // on.
        onError();
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        // super is needed because the one-argument overload here would otherwise shadow nothing
        // but read ambiguously; it calls the inherited no-argument method.
        super.onAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        logClick();
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        // logImpression records only once per banner, so this callback and displayBanner cannot
        // both count an impression.
        logImpression();
    }

    @Override
    public void destroy()
    {
        mAdView.destroy();
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    protected BannerAdProviderType getProvider()
    {
        return BannerAdProviderType.FACEBOOK;
    }

    @Override
    public void load()
    {
        Log.d("VLBanner", "Loading Ad " + getClass().getSimpleName() + "@" + hashCode());
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
        mAdView.loadAd();
    }

    @Override
    protected void render(ViewGroup container)
    {
        container.addView(mAdView);
    }
}

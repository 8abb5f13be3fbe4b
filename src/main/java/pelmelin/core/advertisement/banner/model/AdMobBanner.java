/*
 * Wraps a Google Mobile Ads AdView as a banner. The constructor builds the view, sizes it and
 * prepares one request builder, and load() sends a request built from it. The AdView's listener
 * forwards its callbacks to the inherited onAdLoaded, onError and logClick, so the banner listener
 * hears the outcome. render() attaches the view to a container, and destroy, pause and resume are
 * passed straight to the AdView.
 */
package pelmelin.core.advertisement.banner.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;

public class AdMobBanner extends WebBanner
{
    /**
     * Width MATCH_PARENT fills the container, so only the height differs: 90 for tablets and 50
     * for phones, chosen in the constructor from the is_tablet resource.
     */
    private static final AdSize TABLET_SIZE = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 90);
    private static final AdSize PHONE_SIZE = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    private final AdView mAdView;
    private final AdRequest.Builder mRequestBuilder;

    public AdMobBanner(Context context, BannerMetadata data, VLBannerListener bannerListener)
    {
        super(data.placementId, bannerListener);

        mAdView = new AdView(context);
        mAdView.setAdUnitId(data.placementId);
        mAdView.setAdListener(new AdListener()
        {
            // AdMob errors of every code are reported the same way, as a plain onError.
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                onError();
            }

            // Opening the ad is what records the click here.
            @Override
            public void onAdOpened()
            {
                logClick();
            }

            @Override
            public void onAdLoaded()
            {
                AdMobBanner.this.onAdLoaded();
            }
        });

        if (context.getResources().getBoolean(VLCoreSDK.bool.is_tablet))
            mAdView.setAdSize(TABLET_SIZE);
        else
            mAdView.setAdSize(PHONE_SIZE);

        // Built once per banner, and a fresh request is built from it on each load(). The
        // non-personalized extra is decided only here, so a later change of ServerConfiguredSwitch
        // does not reach this banner.
        mRequestBuilder = new AdRequest.Builder();
        if (!ServerConfiguredSwitch.isRelatedAdsEnabled())
        {
            // Request non-personalized ads
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            mRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
    }

    @Override
    public void destroy()
    {
        mAdView.destroy();
    }

    @Override
    public void resume()
    {
        mAdView.resume();
    }

    @Override
    public void pause()
    {
        mAdView.pause();
    }

    @Override
    protected BannerAdProviderType getProvider()
    {
        return BannerAdProviderType.ADMOB;
    }

    @Override
    public void load()
    {
        // Counts a network request under code 4, the same code VLBanner.onAdLoaded passes when it
        // records the response time.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
        try
        {
            mAdView.loadAd(mRequestBuilder.build());
        }
        catch (Exception e)
        {
            // Report the failure asynchronously, like a regular load error
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    onError();
                }
            });
        }
    }

    @Override
    protected void render(ViewGroup container)
    {
        // Adds the AdView as is, so the container given must not already hold it. Android refuses
        // to add a view that already has a parent.
        container.addView(mAdView);
    }
}

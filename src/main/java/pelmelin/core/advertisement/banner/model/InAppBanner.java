/*
 * Gets its banner view synchronously from the application's in-app banner loader. 250 ms later, on
 * the calling thread, it reports success or failure depending on whether a view came back.
 * render() adds that view to a container; destroy, pause and resume do nothing.
 */
package pelmelin.core.advertisement.banner.model;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class InAppBanner extends VLBanner
{
    private Activity activity;
    /**
     * Passed to the loader together with the activity; render() receives its own container.
     */
    private ViewGroup parent;
    private View inAppBannerView;

    public InAppBanner(Activity activity, BannerMetadata bannerMetadata, ViewGroup parent, VLBannerListener bannerListener)
    {
        super(bannerMetadata.placementId, bannerListener);
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    public void load()
    {
        inAppBannerView = VLCoreApplication.getInstance().getInApBannerLoader().loadInAppBanner(activity, placementId, parent);

        Handler handler = new Handler();
        // Both outcomes are posted rather than called directly, so the listener is never notified
        // from inside load().
        if(inAppBannerView == null)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onError();
                }
            }, 250);
        }
        else
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onAdLoaded();
                }
            }, 250);
        }
    }

    @Override
    protected void render(ViewGroup container)
    {
        container.addView(inAppBannerView);
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    protected BannerAdProviderType getProvider()
    {
        return BannerAdProviderType.IN_APP;
    }
}

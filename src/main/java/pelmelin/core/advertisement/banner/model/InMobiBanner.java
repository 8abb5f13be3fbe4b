/*
 * Wraps an InMobi SDK banner as a WebBanner. The constructor builds the SDK view, wires its
 * listener, sizes it and adds it to the given parent right away, so the view is in the hierarchy
 * before any load starts. load() sends one request, since auto-refresh is off, and the SDK
 * listener reports the result back through the base class's onAdLoaded, onError and logClick. On
 * failure the parent is emptied before onError runs. Both the constructor and render use
 * getOptimalSize, which picks the largest standard banner that fits the screen and converts it to
 * pixels.
 */
package pelmelin.core.advertisement.banner.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;

import java.util.Map;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;

public class InMobiBanner extends WebBanner {

    public InMobiBanner(final Context context,
                        final BannerMetadata metadata,
                        final ViewGroup parentView,
                        final VLBannerListener listener) {
        // The base class stores the placement id; Long.valueOf below throws NumberFormatException
        // if it is not a decimal number.
        super(metadata.placementId, listener);
        // InMobi initialisation is requested before the SDK banner object is created.
        VLCoreApplication.getInstance().initializeInMobi();
        this.banner = new com.inmobi.ads.InMobiBanner(context, Long.valueOf(placementId));

        this.banner.setAnimationType(com.inmobi.ads.InMobiBanner.AnimationType.ANIMATION_OFF);
        this.banner.setListener(new com.inmobi.ads.InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner banner) {
                InMobiBanner.this.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiBanner banner, InMobiAdRequestStatus status) {
                // Only INTERNAL_ERROR failures are recorded per placement; other status codes go
                // straight to cleanup.
                if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR) {
                    VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(BannerAdProviderType.INMOBI.name(), placementId, "INMOBI_INTERNAL_ERROR");
                }

                // Removes every child of the parent, including this banner's view, before the base
                // class is told the load failed.
                parentView.removeAllViews();
                InMobiBanner.this.onError();
            }

            @Override
            public void onAdDisplayed(com.inmobi.ads.InMobiBanner banner) {

            }

            @Override
            public void onAdDismissed(com.inmobi.ads.InMobiBanner banner) {

            }

            @Override
            public void onAdInteraction(com.inmobi.ads.InMobiBanner banner, Map<Object, Object> objects) {
                // Any interaction the SDK reports is counted as a click.
                InMobiBanner.this.logClick();
            }

            @Override
            public void onUserLeftApplication(com.inmobi.ads.InMobiBanner banner) {

            }

            @Override
            public void onAdRewardActionCompleted(com.inmobi.ads.InMobiBanner banner, Map<Object, Object> objects) {

            }
        });
        // With auto-refresh off, a new ad is fetched only when load() is called again.
        this.banner.setEnableAutoRefresh(false);

        int[] optimalSize = this.getOptimalSize(context);
        ViewGroup.MarginLayoutParams layoutParams = null;

        // The params class must match the parent's layout type; for any other ViewGroup the banner
        // is added with the default params that addView generates, so it is not given the chosen
        // size.
        if (parentView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(optimalSize[0], optimalSize[1]);
        } else if (parentView instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(optimalSize[0], optimalSize[1]);
        } else if (parentView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(optimalSize[0], optimalSize[1]);
        }

        if (layoutParams != null) {
            parentView.addView(this.banner, layoutParams);
        } else {
            parentView.addView(this.banner);
        }
    }

    @Override
    protected BannerAdProviderType getProvider() {
        return BannerAdProviderType.INMOBI;
    }

    /**
     * Assigned once in the constructor; the listener and load() both act on this SDK instance.
     */
    private final com.inmobi.ads.InMobiBanner banner;

    @Override
    public void load() {
        Log.d("VLBanner", "Loading Ad " + this.getClass().getSimpleName() + "@" + this.hashCode());
        // The request is counted with the network monitor before the SDK call; the result arrives
        // later through the listener callbacks.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
        this.banner.load();
    }

    @Override
    protected void render(final ViewGroup parentView) {
        // Resizes the parent container, not the banner, to the chosen pixel size; the parent must
        // already have layout params, because they are read and edited in place.
        int[] optimalSize = this.getOptimalSize(parentView.getContext());
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = optimalSize[0];
        layoutParams.height = optimalSize[1];
        parentView.setLayoutParams(layoutParams);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * There may be any size value in [320x50, 468x60, 728x90] range, biggest one which fits the
     * screen will be chosen to render the banner, default one is [320x50]
     *
     * @param context context used to read the display metrics
     * @return the chosen size in pixels
     */
    private int[] getOptimalSize(Context context) {
        // Ordered largest first so the loop stops at the biggest size that fits; values are in dp
        // and are multiplied by the screen density.
        int[][] optimalSizes = new int[][]{{728, 90}, {468, 60}, {320, 50}};
        // 320x50 is used unless a larger size fits.
        int[] optimalSize = optimalSizes[2];

        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            double density = outMetrics.density;
            double width = (double) outMetrics.widthPixels;
            double height = (double) outMetrics.heightPixels;

            for (int[] size : optimalSizes) {
                // Example: at density 2.0 on a 1080x1920 screen, 728x90 needs 1456 px of width and
                // is rejected, while 468x60 needs 936x120 px and is chosen.
                if (size[0] * density <= width && size[1] * density <= height) {
                    optimalSize = size;
                    break;
                }
            }

            // The chosen row is scaled in place, which is harmless because the table is rebuilt on
            // every call; if an exception occurs before this point, the returned size is still in
            // dp.
            optimalSize[0] = (int) Math.round(optimalSize[0] * density);
            optimalSize[1] = (int) Math.round(optimalSize[1] * density);
        } catch (Exception e) {
            // fall back to the size chosen so far
        }

        return optimalSize;
    }

}

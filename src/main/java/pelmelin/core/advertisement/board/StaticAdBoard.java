package pelmelin.core.advertisement.board;

import android.app.Activity;
import android.view.ViewGroup;

import pelmelin.core.adconfig.banner.publish.BannerPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.board.StaticAdBoardConfiguration;
import pelmelin.core.adconfig.board.StaticAdBoardStyle;
import pelmelin.core.advertisement.banner.publish.BannerPublishingMethodology;
import pelmelin.core.advertisement.model.AdLifecycle;
import pelmelin.core.app.VLCoreApplication;

/**
 * The fixed ad area of a screen, following the screen's lifecycle.
 */
public abstract class StaticAdBoard implements AdLifecycle {
    private final StaticAdBoardStyle mStyle;
    private final StaticAdBoardAddress mAddress;

    protected StaticAdBoard(StaticAdBoardStyle style, StaticAdBoardAddress address) {
        mStyle = style;
        mAddress = address;
    }

    /**
     * The board the ad config gives the screen, or null when the screen shows no ad (banners off,
     * a blank board, or no banner placement), which leaves the container empty.
     */
    public static StaticAdBoard getInstance(Activity activity, ViewGroup parentView, StaticAdBoardAddress address) {
        if (!VLCoreApplication.getInstance().getAdConfig().isBannerEnabled()) {
            return null;
        }
        StaticAdBoardConfiguration configuration = VLCoreApplication.getInstance().getAdConfig().getAdBoardConfiguration(address);
        if (configuration.style != StaticAdBoardStyle.BANNER
                || configuration.publishingMethodologyConfiguration.type == BannerPublishingMethodologyConfiguration.Type.BLANK) {
            return null;
        }
        BannerPublishingMethodology methodology = BannerPublishingMethodology.fromConfiguration(parentView, configuration.publishingMethodologyConfiguration);
        if (methodology == null) {
            return null;
        }
        return new BannerAdBoard(configuration.style, address, activity, parentView, methodology);
    }

    public StaticAdBoardAddress getAddress() {
        return mAddress;
    }

    public StaticAdBoardStyle getStyle() {
        return mStyle;
    }
}

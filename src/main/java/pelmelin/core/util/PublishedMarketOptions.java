package pelmelin.core.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The store this build is published on. It is read from the manifest meta-data
 * "published_market" (a PublishMarket name); a build without it is a Google Play build.
 */
public class PublishedMarketOptions {

    private static final String METADATA_PUBLISHED_MARKET = "published_market";

    public enum PublishMarket {
        GOOGLEPLAY, AMAZON
    }

    private static PublishMarket sPublishedMarket;

    public static synchronized PublishMarket getPublishedMarket() {
        if (sPublishedMarket == null) {
            String market = ContextUtils.getStringFromMetadata(METADATA_PUBLISHED_MARKET);
            sPublishedMarket = PublishMarket.GOOGLEPLAY;
            if (market != null) {
                try {
                    sPublishedMarket = PublishMarket.valueOf(market.trim().toUpperCase());
                } catch (IllegalArgumentException e) {
                    // unknown names keep the Google Play default
                }
            }
        }
        return sPublishedMarket;
    }

    /**
     * True only for a Google Play build on a device whose Play services are ready to use.
     */
    public static boolean supportsGooglePlayServices(Context context) {
        return getPublishedMarket() == PublishMarket.GOOGLEPLAY
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}

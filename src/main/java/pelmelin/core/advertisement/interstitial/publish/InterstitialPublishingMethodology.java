/*
 * Picks a concrete interstitial-publishing strategy from a configuration and builds the
 * interstitial object for a chosen metadata entry. Each metadata passed to showInterstitial is
 * recorded in the attempt list, and isAvailable then rejects it, together with entries below the
 * impression or screen-view minimums or at their failure limits. The callbacks must be set before
 * showInterstitial, because they are handed to each interstitial's constructor. After destroy,
 * showInterstitial refuses to build anything and isAvailable returns false.
 */
package pelmelin.core.advertisement.interstitial.publish;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialStyle;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.adconfig.interstitial.publish.InterstitialPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.interstitial.publish.WeightedInterstitialPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.interstitial.publish.WeightedRandomInterstitialPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.advertisement.interstitial.model.AdmobInterstitial;
import pelmelin.core.advertisement.interstitial.model.FacebookInterstitial;
import pelmelin.core.advertisement.interstitial.model.NativeInterstitial;
import pelmelin.core.advertisement.interstitial.model.VLInterstitial;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.TestingRuntimeException;

public abstract class InterstitialPublishingMethodology {

    /**
     * Set only by destroy and never cleared here; subclasses can read it because it is protected.
     */
    protected boolean destroyed;

    /**
     * Null until setInterstitialCallbacks is called, and null again after destroy; whatever value
     * it has is passed to every interstitial built.
     */
    private InterstitialCallbacks interstitialCallbacks;

    // Interstitials already attempted by this methodology.
    private List<InterstitialMetadata> attempt = new ArrayList<InterstitialMetadata>();

    /**
     * The configuration is cast to the subtype that matches its type, so the type and the runtime
     * class must agree or the cast fails; a type outside the three cases yields null.
     */
    public static InterstitialPublishingMethodology fromConfiguration(InterstitialPublishingMethodologyConfiguration configuration) {

        switch (configuration.type) {
            case WEIGHTED:
                return new WeightedInterstitialPublishingMethodology((WeightedInterstitialPublishingMethodologyConfiguration) configuration);
            case WEIGHTED_RANDOM:
                return new WeightedRandomInterstitialPublishingMethodology((WeightedRandomInterstitialPublishingMethodologyConfiguration) configuration);
            case BLANK:
                return new BlankInterstitialPublishingMethodology();
        }

        return null;
    }

    public void destroy() {
        this.destroyed = true;
        this.interstitialCallbacks = null;
        this.attempt.clear();
    }

    public void setInterstitialCallbacks(InterstitialCallbacks interstitialCallbacks) {
        this.interstitialCallbacks = interstitialCallbacks;
    }

    public VLInterstitial showInterstitial(InterstitialMetadata metadata, Activity activity,
                                           StaticAdBoardAddress address, String interstitialSessionId,
                                           int counter) {
        if (destroyed) {
            // If this call returns, null is given back instead of an interstitial.
            TestingRuntimeException.throwException("Publishing methodology is destroyed!");
            return null;
        }

        // Returning here leaves attempt unchanged, so the metadata can still pass isAvailable
        // later.
        if (metadata == null ||
                !VLCoreApplication.getInstance().getAdConfig().isInterstitialEnabled()) return null;

        // Recorded before the provider is checked, so metadata whose provider matches no case is
        // still marked as attempted even though null is returned.
        attempt.add(metadata);

        // NATIVE style is checked first, so a native entry never reaches the provider switch.
        if (metadata.style == InterstitialStyle.NATIVE) {
            return new NativeInterstitial(activity, metadata, interstitialCallbacks, address,
                    interstitialSessionId, counter, metadata.immediate);
        }

        switch (metadata.provider) {
            case ADMOB:
                return new AdmobInterstitial(activity, metadata, interstitialCallbacks,
                        address, interstitialSessionId, counter, metadata.immediate);
            case FACEBOOK:
                return new FacebookInterstitial(activity, metadata, interstitialCallbacks,
                        address, interstitialSessionId, counter, metadata.immediate);
        }

        return null;
    }

    /**
     * Subclass entry point; callers pass no metadata here.
     */
    public abstract VLInterstitial showInterstitial(Activity activity, StaticAdBoardAddress address,
                                                    String interstitialSessionId, int counter);

    protected boolean isAvailable(InterstitialMetadata metadata) {
        if (destroyed) return false;

        // With maxFail 3 and a fail count of 3 for the placement, maxFailed is true and the limit
        // is logged.
        boolean maxFailed = metadata.maxFail <=
                AdStatTracker.getInterstitialTracker().getFailCount(metadata.placementId);
        if (maxFailed) {
            VLCoreApplication.getInstance().getAdConfig().logMaxFailReached(
                    String.valueOf(metadata.provider), metadata.placementId);
        }

        boolean maxConsecutiveFailed = metadata.maxConsecutiveFail <=
                AdStatTracker.getInterstitialTracker().getConsecutiveFailCount(metadata.placementId);
        if (maxConsecutiveFailed) {
            VLCoreApplication.getInstance().getAdConfig().logMaxConsecutiveFailReached(
                    String.valueOf(metadata.provider), metadata.placementId);
        }

        // Membership in attempt uses the metadata's equals; the screen-view test is strict, so
        // minScreenView 2 needs a screen view count of at least 3, while minImpression is met by
        // equality.
        return !attempt.contains(metadata) &&
                metadata.minImpression <=
                        AdStatTracker.getInterstitialTracker().getTotalImpression() &&
                AdStatTracker.getScreenView() > metadata.minScreenView &&
                !maxFailed &&
                !maxConsecutiveFailed;
    }
}

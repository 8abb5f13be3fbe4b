/*
 * Manages one native-ad queue per placement id, built from the ad configuration, and serves ads
 * from those queues. When a placement's own queue gives nothing, it falls back to transient ads
 * from any queue in the same provider group. It can also hold one reserved ad for a native
 * interstitial, and it loads a daily "App of the Day" Facebook native ad. That daily ad is tracked
 * by writing today's date string to session preferences when it is displayed, and the constructor
 * compares the stored string with the current date. After destroy, public methods call
 * throwDestroyedException and return a fallback value.
 */
package pelmelin.core.advertisement.nativead;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.model.FacebookNativeAd;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.queue.INativeAdQueue;
import pelmelin.core.advertisement.nativead.queue.NativeAdQueue;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.DateUtils;
import pelmelin.core.util.TestingRuntimeException;

public class NativeAdProvider {

    /**
     * Used both as the session-preference key for the last display date and as a log tag.
     */
    public static final String KEY_APP_OF_THE_DAY = "appOfTheDay";

    private boolean destroyed;

    /**
     * Decided once in the constructor and cleared by onAppOfTheDayDisplayed.
     */
    private boolean shouldDisplayAppOfTheDay;

    /**
     * Keyed by placement id, so each id has at most one queue; a second config for the same id
     * resizes the existing queue.
     */
    private Map<String, INativeAdQueue> mNativeAdQueues;

    /**
     * Set by reserve, and destroyed together with the provider in destroy.
     */
    private ScheduledNativeAd reservedNativeAd;

    /**
     * Stays null until the Facebook load callback succeeds.
     */
    private ScheduledNativeAd appOfTheDay;

    public NativeAdProvider() {
        AdLogger.log(2, "Initializing NativeAdProvider...");

        // Check App of the Day
        if (VLCoreApplication.getInstance().getAdConfig().isAppOfTheDayEnabled() &&
                !DateUtils.toString(System.currentTimeMillis()).equals(
                        VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                                .getString(NativeAdProvider.KEY_APP_OF_THE_DAY, ""))) {
            shouldDisplayAppOfTheDay = true;
        } else {
            shouldDisplayAppOfTheDay = false;
        }

        if (shouldDisplayAppOfTheDay) {
            NativeAd appOfTheDayFacebook = new NativeAd(VLCoreApplication.getInstance(),
                    VLCoreApplication.getInstance().getAdConfig().getAppOfTheDayPlacementId());
            appOfTheDayFacebook.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load callbacks can arrive after destroy, so each one checks the flag first.
                    if (destroyed) return;

                    AdLogger.log(6, "App of the Day could not be loaded: "
                            + adError.getErrorCode() + "-" + adError.getErrorMessage());
                    Log.d(NativeAdProvider.KEY_APP_OF_THE_DAY, adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // An ad that loads after destroy is released at once rather than stored.
                    if (destroyed) {
                        ad.destroy();
                        return;
                    }

                    AdLogger.log(4, "App of the Day is loaded.");

                    appOfTheDay = new FacebookNativeAd((NativeAd) ad, false);
                    appOfTheDay.setPlacementId(
                            VLCoreApplication.getInstance().getAdConfig().getAppOfTheDayPlacementId());
                    appOfTheDay.setType(NativeAdProviderType.FACEBOOK);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            AdLogger.log(4, "Loading App of the Day...");
            // The load is asynchronous, so shouldDisplayAppOfTheDay stays false until onAdLoaded
            // sets appOfTheDay.
            appOfTheDayFacebook.loadAd(NativeAdBase.MediaCacheFlag.NONE);
        }

        // Initialize Native Ad Queues
        mNativeAdQueues = new HashMap<>();
        for (NativeAdQueueConfig preferences : VLCoreApplication.getInstance().getAdConfig().getNativeQueuePreferences()) {
            instantiateQueue(preferences);
        }
    }

    public void destroy() {
        // Set first, so callbacks still in flight drop their ads.
        this.destroyed = true;

        if (appOfTheDay != null) {
            appOfTheDay.destroy();
            appOfTheDay = null;
        }

        if (reservedNativeAd != null) {
            reservedNativeAd.destroy();
            reservedNativeAd = null;
        }

        // Destroy Native Ad Queue
        for (INativeAdQueue queue : mNativeAdQueues.values()) {
            queue.destroy();
        }
        mNativeAdQueues.clear();
    }

    public int getNativeAdProviderGroup(String placementId) {
        if (destroyed) {
            throwDestroyedException();
            return NativeAdProviderType.NONE.group;
        }

        INativeAdQueue nativeAdQueue = mNativeAdQueues.get(placementId);
        // An unknown placement id gets the group of NativeAdProviderType.NONE.
        return (nativeAdQueue != null ? nativeAdQueue.getType() : NativeAdProviderType.NONE).group;
    }

    /**
     * Returns null without touching the queues when native ads are disabled. Otherwise it pops
     * from the placement's own queue. If that queue does not exist but a config does, the queue is
     * created and nothing is popped from it in this call, so the result must come from
     * getSimilarAds.
     */
    public ScheduledNativeAd getAd(String nativeAdPlacementId) {
        if (destroyed) {
            throwDestroyedException();
            return null;
        }

        ScheduledNativeAd advertisement = null;
        if (VLCoreApplication.getInstance().getAdConfig().isNativeAdEnabled()) {
            INativeAdQueue queue = mNativeAdQueues.get(nativeAdPlacementId);
            if (queue != null) {
                advertisement = queue.popAd();
            } else {
                NativeAdQueueConfig preferences = VLCoreApplication.getInstance().getAdConfig().getNativeQueuePreference(nativeAdPlacementId);
                if (preferences != null) {
                    instantiateQueue(preferences);
                }
            }

            if (advertisement == null) {
                advertisement = getSimilarAds(nativeAdPlacementId);
            }

            if (advertisement == null) {
                AdLogger.log(2, "There is no native ad for placementId " + nativeAdPlacementId);
            } else {
                AdLogger.log(4, advertisement + " is used for native ad for placementId " + nativeAdPlacementId);
            }
        }
        return advertisement;
    }

    private ScheduledNativeAd getSimilarAds(String nativeAdPlacementId) {
        if (destroyed) {
            throwDestroyedException();
            return null;
        }

        // Matching is by provider group only, and the placement's own queue is included in the
        // loop.
        int group = getNativeAdProviderGroup(nativeAdPlacementId);
        // HashMap iteration order is unspecified, so which same-group queue supplies the ad is not
        // fixed.
        for (INativeAdQueue queue : mNativeAdQueues.values()) {
            if (queue.getType().group == group) {
                // Only transient ads are taken from other queues, not regular popAd results.
                ScheduledNativeAd ad = queue.popAdTransient();
                if (ad != null) {
                    AdLogger.log(2, ad + " from " + queue + " is used as an alternative to " + nativeAdPlacementId);
                    return ad;
                }
            }
        }
        return null;
    }

    private void instantiateQueue(NativeAdQueueConfig config) {
        if (destroyed) {
            throwDestroyedException();
            return;
        }

        // An existing queue is resized to the config's sizes instead of being replaced, so ads it
        // already holds are not discarded here.
        INativeAdQueue queue = mNativeAdQueues.get(config.placementID);
        if (queue != null) {
            AdLogger.log(5,
                    "Queue of " + config.placementID + "@" + config.type
                            + " is already instantiated, resizing to initial size: "
                            + config.initialSize + ", minimum size: " + config.minimumSize
                            + ", maximum size: " + config.maximumSize);
            queue.resize(config.initialSize, config.minimumSize, config.maximumSize);
        } else {
            AdLogger.log(4,
                    "Queue of " + config.placementID + "@" + config.type
                            + " is instantiated as initial size: "
                            + config.initialSize + ", minimum size: " + config.minimumSize
                            + ", maximum size: " + config.maximumSize);
            mNativeAdQueues.put(config.placementID, NativeAdQueue.fromPreferences(
                    VLCoreApplication.getInstance(), config
            ));
        }
    }

    public boolean reserve(String nativeAdPlacementId) {
        if (destroyed) {
            throwDestroyedException();
            return false;
        }

        // Overwrites the field even when getAd returns null, and any reference reserved earlier is
        // replaced.
        reservedNativeAd = getAd(nativeAdPlacementId);
        if (reservedNativeAd != null) {
            AdLogger.log(2,
                    reservedNativeAd + " is reserved for native interstitial activity");
            return true;
        } else {
            AdLogger.log(5,
                    "There is no native ad to reserve for native interstitial activity");
            return false;
        }
    }

    public ScheduledNativeAd getReservedNativeAd() {
        if (destroyed) {
            throwDestroyedException();
            return null;
        }

        return reservedNativeAd;
    }

    public void clearReservedNativeAd() {
        if (destroyed) {
            throwDestroyedException();
        }

        reservedNativeAd = null;
    }

    public ScheduledNativeAd getAppOfTheDay() {
        if (destroyed) {
            throwDestroyedException();
            return null;
        }

        return appOfTheDay;
    }

    public void onAppOfTheDayDisplayed() {
        if (destroyed) {
            throwDestroyedException();
            return;
        }

        AdLogger.log(4, "App of the Day is displayed.");

        shouldDisplayAppOfTheDay = false;
        // Persisting today's date string makes the constructor skip the App of the Day for the
        // rest of that date.
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString(
                NativeAdProvider.KEY_APP_OF_THE_DAY,
                DateUtils.toString(System.currentTimeMillis())
        );
    }

    public boolean shouldDisplayAppOfTheDay() {
        if (destroyed) {
            throwDestroyedException();
            return false;
        }

        // Both conditions are needed: the flag says it is due, and the field says the asynchronous
        // load finished.
        return shouldDisplayAppOfTheDay && appOfTheDay != null;
    }

    public boolean isNativeAdAvailable(String nativeAdPlacementId) {
        if (destroyed) {
            throwDestroyedException();
            return false;
        }

        INativeAdQueue queue = mNativeAdQueues.get(nativeAdPlacementId);
        // Looks only at the placement's own queue, unlike getAd, which can also fall back to
        // same-group queues.
        return queue != null && !queue.isEmpty();
    }

    public boolean placementIdsMatch(String placementId, String placementId2) {
        if (destroyed) {
            throwDestroyedException();
            return false;
        }

        // Uses placementId.equals, so the first argument must not be null.
        if (placementId.equals(placementId2)) return true;

        // Only the second id's queue is checked for transient ads, so swapping the arguments can
        // change the result; for example, two different ids in the same group match only when
        // placementId2's queue has transient ads.
        return getNativeAdProviderGroup(placementId) == getNativeAdProviderGroup(placementId2) &&
                mNativeAdQueues.get(placementId2) != null &&
                mNativeAdQueues.get(placementId2).hasTransientAds();
    }

    private void throwDestroyedException() {
        // Callers return their fallback value only if this call returns.
        TestingRuntimeException.throwException("Native Ad Provider is destroyed!");
    }

    public static class NativeAdProviderException extends Exception {

    }
}

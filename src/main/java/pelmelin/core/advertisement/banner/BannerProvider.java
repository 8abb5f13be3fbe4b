/*
 * Hands out loaded banners to callers per placement, in one of two modes chosen by the banner
 * buffer setting at construction. Without the buffer, each banner created by loadBanner is tied to
 * its requesting listener in waitingMap, and its load result goes straight back to that listener.
 * With the buffer, listeners wait in a per-placement stack, each loaded banner goes to the most
 * recent waiter, and banners nobody waits for are queued for later requests. The provider also
 * listens to NativeAdNotifier so native ads can be wrapped as banners for waiting listeners, and
 * destroy removes that registration and releases held banners.
 */
package pelmelin.core.advertisement.banner;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.BannerStyle;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.advertisement.banner.model.AdMobBanner;
import pelmelin.core.advertisement.banner.model.CustomWebBanner;
import pelmelin.core.advertisement.banner.model.FacebookBanner;
import pelmelin.core.advertisement.banner.model.InAppBanner;
import pelmelin.core.advertisement.banner.model.NativeBanner;
import pelmelin.core.advertisement.banner.model.VLBanner;
import pelmelin.core.advertisement.banner.model.VLBannerListener;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.NativeAdNotifier;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.TestingRuntimeException;

public class BannerProvider implements VLBannerListener, NativeAdNotifier.NativeAdListener {
    /**
     * Loaded but unclaimed banners per placement, served first-in first-out by loadBanner.
     */
    private Map<String, Queue<VLBanner>> bannerQueueMap = new HashMap<>();
    /**
     * Listeners per placement waiting for any banner, popped last-in first-out.
     */
    private Map<String, Stack<BannerProviderListener>> waitingStackMap = new HashMap<>();
    /**
     * Maps each banner to its requester in unbuffered mode; a null value means the requester
     * unregistered while the banner was loading.
     */
    private Map<VLBanner, BannerProviderListener> waitingMap = new HashMap<>();
    /**
     * Read once at construction, so later config changes do not affect loadBanner.
     */
    private boolean bufferEnabled;
    /**
     * Set by destroy; each later request or callback checks it first.
     */
    private boolean destroyed;

    public BannerProvider() {
        NativeAdNotifier.getInstance().addListener(this);
        bufferEnabled = VLCoreApplication.getInstance().getAdConfig().isBannerBufferEnabled();
    }

    /**
     * Destroys banners still loading in unbuffered mode and all buffered ones; waiting listeners
     * are dropped without being notified.
     */
    public void destroy() {
        destroyed = true;

        NativeAdNotifier.getInstance().removeListener(this);

        for (VLBanner banner : waitingMap.keySet()) {
            banner.destroy();
        }
        waitingMap.clear();

        for (Stack<BannerProviderListener> stack : waitingStackMap.values()) {
            stack.clear();
        }
        waitingStackMap.clear();

        for (Queue<VLBanner> queue : bannerQueueMap.values()) {
            while (!queue.isEmpty()) {
                queue.poll().destroy();
            }
        }
        bannerQueueMap.clear();
    }

    public synchronized void loadBanner(BannerMetadata bannerMetadata, Activity activity, ViewGroup inAppBannerContainer, BannerProviderListener listener) {
        // The listener hears of the failure before the destroyed-state exception helper runs.
        if (destroyed) {
            listener.onBannerLoadFailed();
            throwDestroyedException();
            return;
        }

        // When banners are disabled, the listener gets no callback at all.
        if (!VLCoreApplication.getInstance().getAdConfig().isBannerEnabled()) {
            return;
        }

        AdLogger.log(Log.DEBUG, bannerMetadata.placementId + " is requested by " + listener);

        if (bufferEnabled) {
            Queue<VLBanner> bannerQueue = bannerQueueMap.get(bannerMetadata.placementId);
            // A buffered banner is handed over at once and no new load starts.
            if (bannerQueue != null && !bannerQueue.isEmpty()) {
                AdLogger.log(Log.DEBUG, bannerMetadata.placementId + " is already in the buffer.");
                listener.onBannerLoaded(bannerQueue.poll());
                return;
            }

            AdLogger.log(Log.DEBUG, listener + " is waiting for " + bannerMetadata.placementId + "to be loaded.");
            Stack<BannerProviderListener> waitingStack = waitingStackMap.get(bannerMetadata.placementId);
            if (waitingStack == null) {
                waitingStack = new Stack<>();
                waitingStackMap.put(bannerMetadata.placementId, waitingStack);
            }

            // The listener is pushed before the banner is built so that a result arriving during
            // load() can find it.
            waitingStack.push(listener);
        }

        VLBanner banner = null;

        // Native style picks InAppBanner only for IN_APP. Other styles support only FACEBOOK,
        // ADMOB and WEB, and any other provider leaves banner null.
        if (bannerMetadata.style == BannerStyle.NATIVE) {
            if (bannerMetadata.provider == BannerAdProviderType.IN_APP) {
                banner = new InAppBanner(activity, bannerMetadata, inAppBannerContainer, this);
            } else {
                banner = new NativeBanner(bannerMetadata, this);
            }
        } else {
            switch (bannerMetadata.provider) {
                case FACEBOOK: {
                    banner = new FacebookBanner(activity.getApplicationContext(), bannerMetadata, this);
                    break;
                }
                case ADMOB: {
                    banner = new AdMobBanner(activity.getApplicationContext(), bannerMetadata, this);
                    break;
                }
                case WEB: {
                    banner = new CustomWebBanner(activity.getApplicationContext(), bannerMetadata, this);
                    break;
                }
            }
        }

        if (banner == null) {
            if (bufferEnabled) {
                // Undoes the push above so the stack does not keep a listener that already got its
                // failure.
                waitingStackMap.get(bannerMetadata.placementId).remove(listener);
            }
            listener.onBannerLoadFailed();
            return;
        }

        // In buffered mode the banner is not mapped, so its result goes to whichever listener is
        // on top of the placement's stack at that time, not necessarily this one.
        if (!bufferEnabled) {
            waitingMap.put(banner, listener);
        }

        banner.load();
    }

    @Override
    public synchronized void onBannerLoaded(String placementId, VLBanner banner) {
        if (destroyed) {
            if (!banner.isDisplayed()) {
                banner.destroy();
            }
            return;
        }
        if (banner.isDisplayed()) {
            AdLogger.log(Log.DEBUG, placementId + " is refreshed.");
            return;
        }

        AdLogger.log(Log.DEBUG, placementId + " is loaded.");

        // Uses containsKey rather than a null check on get, because unregisterListener leaves
        // entries with a null listener.
        if (waitingMap.containsKey(banner)) {
            BannerProviderListener listener = waitingMap.get(banner);
            if (listener != null) {
                AdLogger.log(Log.DEBUG, placementId + " is redirected to listener.");
                listener.onBannerLoaded(banner);
            } else {
                AdLogger.log(Log.DEBUG, placementId + " is loaded but not used.");
                banner.logUnusedLoad();
            }
            waitingMap.remove(banner);
        } else {
            Stack<BannerProviderListener> waitingStack = waitingStackMap.get(placementId);
            // Example: if A and then B wait for placement P, the first banner for P goes to B and
            // the second to A.
            if (waitingStack != null && !waitingStack.isEmpty()) {
                BannerProviderListener listener = waitingStack.pop();
                AdLogger.log(Log.DEBUG, placementId + " is redirected to listener.");
                listener.onBannerLoaded(banner);
            } else {
                // Reads the current config here rather than the bufferEnabled field set at
                // construction.
                if (VLCoreApplication.getInstance().getAdConfig().isBannerBufferEnabled()) {
                    Queue<VLBanner> bannerQueue = bannerQueueMap.get(placementId);
                    if (bannerQueue == null) {
                        bannerQueue = new LinkedList<>();
                        bannerQueueMap.put(placementId, bannerQueue);
                    }
                    bannerQueue.add(banner);
                    AdLogger.log(Log.DEBUG, "No listener is waiting for the " + placementId + ", added to buffer.");
                } else {
                    AdLogger.log(Log.DEBUG, placementId + " is loaded but not used.");
                    banner.logUnusedLoad();
                }
            }
        }
    }

    @Override
    public synchronized void onBannerLoadFailed(String placementId, VLBanner banner) {
        if (destroyed) {
            return;
        }

        AdLogger.log(Log.DEBUG, placementId + " is failed to load.");

        // Mirrors onBannerLoaded: a mapped banner fails to its own requester, otherwise the top
        // waiting listener for the placement is told.
        if (waitingMap.containsKey(banner)) {
            BannerProviderListener listener = waitingMap.get(banner);
            if (listener != null) {
                listener.onBannerLoadFailed();
            }
            waitingMap.remove(banner);
        } else {
            Stack<BannerProviderListener> waitingStack = waitingStackMap.get(placementId);
            if (waitingStack != null && !waitingStack.isEmpty()) {
                BannerProviderListener listener = waitingStack.pop();
                AdLogger.log(Log.DEBUG, listener + " is notified for the error.");
                listener.onBannerLoadFailed();
            }
        }
    }

    /**
     * Queues a listener without starting any load. It is served by the next banner routed to this
     * placement, such as one from onNativeAdLoaded.
     */
    public synchronized void waitNativeBanner(String placementId, BannerProviderListener listener) {
        if (destroyed) {
            throwDestroyedException();
            return;
        }

        AdLogger.log(Log.DEBUG, listener + " is waiting for native banner: " + placementId);

        Stack<BannerProviderListener> waitingStack = waitingStackMap.get(placementId);
        if (waitingStack == null) {
            waitingStack = new Stack<>();
            waitingStackMap.put(placementId, waitingStack);
        }

        waitingStack.push(listener);
    }

    /**
     * Stacks drop the listener outright. Mapped banners keep their entry with a null listener, so
     * their eventual load is logged as unused and the entry is then removed.
     */
    public synchronized void unregisterListener(BannerProviderListener listener) {
        if (destroyed) {
            throwDestroyedException();
            return;
        }

        AdLogger.log(Log.DEBUG, listener + " stopped to listen BannerProvider");

        for (Stack<BannerProviderListener> bannerProviderListeners : waitingStackMap.values()) {
            bannerProviderListeners.remove(listener);
        }

        // setValue makes no structural change, so it is allowed during this iteration.
        for (Map.Entry<VLBanner, BannerProviderListener> entry : waitingMap.entrySet()) {
            if (entry.getValue() == listener) {
                entry.setValue(null);
            }
        }
    }

    @Override
    public synchronized boolean onNativeAdLoaded(String placementId, ScheduledNativeAd adObject) {
        if (destroyed) {
            return false;
        }

        if (waitingStackMap.get(placementId) != null && !waitingStackMap.get(placementId).isEmpty()) {
            BannerAdProviderType providerType = null;

            // Other ad types leave providerType null.
            switch (adObject.getType()) {

                case FACEBOOK: {
                    providerType = BannerAdProviderType.FACEBOOK;
                    break;
                }

                case ADMOB_APP_INSTALL:
                case ADMOB_CONTENT: {
                    providerType = BannerAdProviderType.ADMOB;
                    break;
                }
            }

            // The new banner is not in waitingMap, so onBannerLoaded gives it to the top waiting
            // listener; the lock is reentrant for this nested call.
            onBannerLoaded(placementId, new NativeBanner(placementId, adObject, providerType, this));
            return true;
        }

        return false;
    }

    /**
     * Reports use after destroy through TestingRuntimeException; callers still return right after
     * it.
     */
    private void throwDestroyedException() {
        TestingRuntimeException.throwException("Banner Provider is destroyed");
    }
}

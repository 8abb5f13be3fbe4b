package pelmelin.core.advertisement.nativead;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;

/**
 * Hands a freshly loaded native ad to whoever waits for its placement (a list slot, a pager page,
 * a native banner) before it goes into its queue.
 */
public class NativeAdNotifier {

    private static NativeAdNotifier sInstance;

    private final List<NativeAdListener> mListeners = new ArrayList<>();

    public static synchronized NativeAdNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new NativeAdNotifier();
        }
        return sInstance;
    }

    public synchronized void addListener(NativeAdListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(NativeAdListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Offers the ad to the listeners, newest first. Returns true when one took it.
     */
    public boolean notifyAdLoaded(String placementId, ScheduledNativeAd nativeAd) {
        List<NativeAdListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (int i = listeners.size() - 1; i >= 0; --i) {
            if (listeners.get(i).onNativeAdLoaded(placementId, nativeAd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when it uses the ad.
     */
    public interface NativeAdListener {
        boolean onNativeAdLoaded(String placementId, ScheduledNativeAd nativeAd);
    }
}

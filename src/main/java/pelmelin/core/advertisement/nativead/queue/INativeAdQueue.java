/*
 * Contract for a queue of preloaded native ads of one placement: popping ads, plain or transient,
 * checking what remains, resizing its bounds and destroying it.
 */
package pelmelin.core.advertisement.nativead.queue;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;

/**
 * Preloaded native ads of one placement.
 */
public interface INativeAdQueue {
    ScheduledNativeAd popAd();

    ScheduledNativeAd popAdTransient();

    boolean isEmpty();

    boolean hasTransientAds();

    NativeAdProviderType getType();

    void resize(int initialSize, int minSize, int maxSize);

    void destroy();
}

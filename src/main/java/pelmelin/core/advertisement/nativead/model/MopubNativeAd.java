/*
 * Wraps a loaded MoPub native ad so the shared native-ad code can display it and record its
 * events. Both render overloads do the same work on their holder's MoPub view group: they make it
 * visible, hand it to the MoPub ad, and forward the ad's impression and click callbacks to the
 * base logging methods. The value passed up at construction is kept by the scheduled base class.
 */
package pelmelin.core.advertisement.nativead.model;

import android.view.View;

import com.mopub.nativeads.NativeAd;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;

public class MopubNativeAd extends ScheduledNativeAd {

    private final NativeAd mMoPubNative;

    public MopubNativeAd(NativeAd moPubNative) {
        // Every MoPub ad passes the same fixed value, 900000, to ScheduledNativeAd, whatever the
        // placement or config.
        super(900000L);
        mMoPubNative = moPubNative;
    }

    @Override
    public View renderViewHolder(NativeAdRecyclerViewHolder viewHolder) {
        super.renderViewHolder(viewHolder);

        viewHolder.mVgNativeAdMopub.setVisibility(View.VISIBLE);
        // prepare is called before renderAdView, so the group is attached to the ad before its
        // assets are drawn into it.
        mMoPubNative.prepare(viewHolder.mVgNativeAdMopub);
        mMoPubNative.renderAdView(viewHolder.mVgNativeAdMopub);
        // The listener is set again on every render, and impressions and clicks reach
        // logImpression and logClick only through it.
        mMoPubNative.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                logImpression();
            }

            @Override
            public void onClick(View view) {
                logClick();
            }
        });

        // The returned view is the same group that was just filled, not a new view.
        return viewHolder.mVgNativeAdMopub;
    }

    @Override
    public View renderViewHolder(NativeAdViewHolder viewHolder) {
        super.renderViewHolder(viewHolder);

        viewHolder.mVgNativeAdMopub.setVisibility(View.VISIBLE);
        mMoPubNative.prepare(viewHolder.mVgNativeAdMopub);
        mMoPubNative.renderAdView(viewHolder.mVgNativeAdMopub);
        mMoPubNative.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                logImpression();
            }

            @Override
            public void onClick(View view) {
                logClick();
            }
        });

        return viewHolder.mVgNativeAdMopub;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public NativeAdProviderType getType() {
        return NativeAdProviderType.MOPUB;
    }

}

/*
 * Wraps one fetched Flurry native ad so it can be drawn into either of two view holder types, and
 * reports clicks and impressions under a label chosen once at construction. Each render method
 * fills the holder's Flurry views from named assets, then registers the holder's root group as the
 * tracking view. unregisterView undoes that and stops any flip timer started by the
 * NativeAdViewHolder render. Flip timers live in a static weak map keyed by switcher view, so
 * rendering into a reused holder cancels the timer an earlier ad left on it. Listener callbacks
 * other than click and impression do nothing.
 */
package pelmelin.core.advertisement.nativead.model;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;

/**
 * Flurry native ad, implements {@link FlurryAdNativeListener} and can show ads in a ViewHolder
 */
public class FlurryNativeAd extends ScheduledNativeAd implements FlurryAdNativeListener {

    private final FlurryAdNative nativeAd;
    private final String type;

    // One flip timer per switcher view, so a reused holder replaces its earlier timer.
    private static final Map<View, Timer> SWITCHER_TIMERS = new WeakHashMap<View, Timer>();
    private Timer switcherTimer;

    public FlurryNativeAd(FlurryAdNative nativeAd) {
        // Passes Long.MAX_VALUE >> 1 to the scheduled base class; isExpired below asks Flurry
        // directly instead.
        super(Long.MAX_VALUE >> 1);
        this.nativeAd = nativeAd;
        // Later click and impression callbacks for this ad arrive here rather than at the listener
        // used while fetching.
        this.nativeAd.setListener(this);

        // An ad carrying an appRating asset is labelled "App Install", any other "Content"; this
        // label goes into every click and impression log.
        this.type = nativeAd.getAsset("appRating") == null ? "Content" : "App Install";
    }

    @Override
    public boolean isExpired() {
        return this.nativeAd.isExpired();
    }

    @Override
    public View renderViewHolder(NativeAdRecyclerViewHolder holder) {
        super.renderViewHolder(holder);

        // Grab assets and populate fields

        holder.mVgNativeFlurry.setVisibility(View.VISIBLE);
        // The recycler layout puts the high-quality image in the icon view and fills no cover,
        // summary or call-to-action.
        nativeAd.getAsset("secHqImage").loadAssetIntoView(holder.mIvIconFlurry);

        nativeAd.getAsset("headline").loadAssetIntoView(holder.mTvTitleFlurry);
        nativeAd.getAsset("source").loadAssetIntoView(holder.mTvAdvertiserNameFlurry);

        // If loading the branding logo throws, for example when the asset is missing and getAsset
        // gives null, the exception goes to Crashlytics and the ad still renders.
        try {
            nativeAd.getAsset("secBrandingLogo").loadAssetIntoView(holder.mIvSponsoredMarkerFlurry);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // Flurry tracks impressions and clicks on this group until unregisterView removes it.
        nativeAd.setTrackingView(holder.mVgNativeFlurry);
        return holder.mVgNativeFlurry;
    }

    @Override
    public View renderViewHolder(final NativeAdViewHolder holder) {
        super.renderViewHolder(holder);

        // Grab assets and populate fields

        holder.mVgNativeFlurry.setVisibility(View.VISIBLE);

        // The icon shows the placeholder drawable until the secImage asset loads over it.
        holder.mIvIconFlurry.setImageResource(VLCoreSDK.drawable.shape_ad_cover_placeholder);

        nativeAd.getAsset("secHqImage").loadAssetIntoView(holder.mIvCoverImageFlurry);
        nativeAd.getAsset("secImage").loadAssetIntoView(holder.mIvIconFlurry);
        nativeAd.getAsset("headline").loadAssetIntoView(holder.mTvTitleFlurry);

        nativeAd.getAsset("source").loadAssetIntoView(holder.mTvAdvertiserNameFlurry);
        nativeAd.getAsset("summary").loadAssetIntoView(holder.mTvSummaryFlurry);

        try {
            nativeAd.getAsset("secHqBrandingLogo").loadAssetIntoView(holder.mIvSponsoredMarkerFlurry);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        FlurryAdNativeAsset ctaAsset = nativeAd.getAsset("callToAction");
        // Without a callToAction asset the text falls back by ad kind: no appRating gives the
        // learn_more string, otherwise the install string.
        if (ctaAsset != null) {
            ctaAsset.loadAssetIntoView(holder.mTvCallToActionFlurry);
        } else if (nativeAd.getAsset("appRating") == null) {
            holder.mTvCallToActionFlurry.setText(VLCoreSDK.string.learn_more);
        } else {
            holder.mTvCallToActionFlurry.setText(VLCoreSDK.string.install);
        }

        nativeAd.setTrackingView(holder.mVgNativeFlurry);

        if (holder.mViewSwitcherFlurry != null) {
            // Cancelling the timer an earlier render left on this same switcher keeps two timers
            // from flipping one view.
            Timer previous = SWITCHER_TIMERS.remove(holder.mViewSwitcherFlurry);
            if (previous != null) {
                previous.cancel();
            }
            Timer timer = new Timer();
            SWITCHER_TIMERS.put(holder.mViewSwitcherFlurry, timer);
            switcherTimer = timer;
            // After a first 2500 ms delay and then every 2500 ms, the Timer thread posts showNext
            // to the view, so the flip runs on the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    holder.mViewSwitcherFlurry.post(new Runnable() {
                        public void run() {
                            holder.mViewSwitcherFlurry.showNext();
                        }
                    });
                }
            }, 2500, 2500);
        }

        // The holder itself handles clicks on the close icon.
        if (holder.mIvCloseFlurry != null) {
            holder.mIvCloseFlurry.setOnClickListener(holder);
        }

        return holder.mVgNativeFlurry;
    }

    @Override
    public void unregisterView() {
        // Only this ad's own timer is stopped; its entry stays in the weak map until the view is
        // re-rendered or collected.
        if (switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
        this.nativeAd.removeTrackingView();
    }

    @Override
    public void onFetched(FlurryAdNative nativeAd) {
    }

    @Override
    public void onShowFullscreen(FlurryAdNative nativeAd) {
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative nativeAd) {
    }

    @Override
    public void onAppExit(FlurryAdNative nativeAd) {
    }

    @Override
    public void onClicked(FlurryAdNative nativeAd) {
        // Clicks and impressions are logged under the label set in the constructor.
        logClick(type);
    }

    @Override
    public void onImpressionLogged(FlurryAdNative nativeAd) {
        logImpression(type);
    }

    @Override
    public void onError(FlurryAdNative nativeAd, FlurryAdErrorType adErrorType, int errorCode) {
    }
}

/*
 * Wraps an Audience Network native ad so the shared native ad holders can draw it. Both render
 * overloads let the base class hide every network container, then show the Facebook container and
 * bind text, media and the clickable call to action. Binding also logs the impression. The style
 * is looked up from the ad config on every bind, and destroy unregisters the views before
 * releasing the SDK ad.
 */
package pelmelin.core.advertisement.nativead.model;

import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

/**
 * An Audience Network native ad drawn in the Facebook views of a holder. Its style comes from the
 * ad config's placement tests: 1 shows the call to action only after a first tap, 2 adds the
 * title overlay, 0 is plain.
 */
public class FacebookNativeAd extends ScheduledNativeAd {
    /**
     * 3600000 ms is one hour after load, the lifetime of ads created with expires set.
     */
    private static final long EXPIRE_MS = 3600000L;

    private final NativeAd mNativeAd;

    public FacebookNativeAd(NativeAd nativeAd, boolean expires) {
        // Non-expiring ads use half of Long.MAX_VALUE because the base adds the current time to
        // it; the full maximum would overflow to a negative deadline and make isExpired true at
        // once.
        super(expires ? EXPIRE_MS : Long.MAX_VALUE / 2);
        mNativeAd = nativeAd;
    }

    /**
     * The CTA test list is checked before the overlay list, so a placement named in both gets
     * style 1; a null placement gets 0 without reading the config.
     */
    public static int getStyle(String placementId) {
        if (placementId == null) {
            return 0;
        }
        if (VLCoreApplication.getInstance().getAdConfig().getFacebookCtaColorTestPlacementIds().contains(placementId)) {
            return 1;
        }
        if (VLCoreApplication.getInstance().getAdConfig().getFacebookOverlayTestPlacementIds().contains(placementId)) {
            return 2;
        }
        return 0;
    }

    @Override
    public View renderViewHolder(NativeAdRecyclerViewHolder viewHolder) {
        // The base hides every network container first; showing the Facebook container must come
        // after, or it would be hidden again.
        super.renderViewHolder(viewHolder);
        viewHolder.mVgNativeAdFb.setVisibility(View.VISIBLE);
        bind(viewHolder.mVgNativeAdFb, viewHolder.mTvTitleFb, viewHolder.mTvBodyFb, viewHolder.mTvCallToActionFb,
                viewHolder.mTvCallToActionDisabledFb, viewHolder.mTvTitleOverlayFb, viewHolder.mMvCoverImageFb, viewHolder.mIvAdIconFb);
        return viewHolder.mVgNativeAdFb;
    }

    @Override
    public View renderViewHolder(NativeAdViewHolder viewHolder) {
        super.renderViewHolder(viewHolder);
        viewHolder.mVgNativeAdFb.setVisibility(View.VISIBLE);
        bind(viewHolder.mVgNativeAdFb, viewHolder.mTvTitleFb, viewHolder.mTvBodyFb, viewHolder.mTvCallToActionFb,
                viewHolder.mTvCallToActionDisabledFb, viewHolder.mTvTitleOverlayFb, viewHolder.mMvCoverImageFb, viewHolder.mIvAdIconFb);
        return viewHolder.mVgNativeAdFb;
    }

    private void bind(View container, TextView title, TextView body, TextView callToAction,
                      TextView callToActionDisabled, TextView titleOverlay,
                      MediaView mediaView, AdIconView adIconView) {
        int style = getStyle(placementId);
        setText(title, mNativeAd.getAdvertiserName());
        setText(body, mNativeAd.getAdBodyText());
        setText(callToAction, mNativeAd.getAdCallToAction());
        setText(callToActionDisabled, mNativeAd.getAdCallToAction());
        // The two call-to-action views are toggled only when the holder has both; for style 1 the
        // disabled one shows and the live one is gone, else the reverse.
        if (callToAction != null && callToActionDisabled != null) {
            callToAction.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
            callToActionDisabled.setVisibility(style == 1 ? View.VISIBLE : View.GONE);
        }
        if (titleOverlay != null) {
            titleOverlay.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
            titleOverlay.setText(mNativeAd.getAdvertiserName());
        }
        // Only the live call-to-action view is registered as clickable; a holder without it
        // registers an empty list.
        List<View> clickableViews = new ArrayList<>();
        if (callToAction != null) {
            clickableViews.add(callToAction);
        }
        mNativeAd.registerViewForInteraction(container, mediaView, adIconView, clickableViews);
        // Binding counts as the impression; logImpression ignores every call after the first, so
        // rebinding the same ad logs nothing more.
        logImpression();
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public void unregisterView() {
        mNativeAd.unregisterView();
    }

    @Override
    public void destroy() {
        // The base marks the ad destroyed and unregisters its views once; the SDK ad is released
        // after that.
        super.destroy();
        mNativeAd.destroy();
    }

    @Override
    public NativeAdProviderType getType() {
        return NativeAdProviderType.FACEBOOK;
    }
}

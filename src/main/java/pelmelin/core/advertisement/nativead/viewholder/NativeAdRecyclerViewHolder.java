/*
 * Adapts NativeAdViewHolder to RecyclerView. The constructor builds a NativeAdViewHolder on the
 * row's view and copies each view reference it exposes into a public final field, so an ad's
 * renderViewHolder can fill this holder directly. The fields form one group per ad network.
 * hideAll resets them through the inner holder before every bind. bindNativeAd then shows the row,
 * passes the placement ID to the inner holder, lets the ad render itself and reports the display.
 */
package pelmelin.core.advertisement.nativead.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;

/**
 * A list row holding a native ad. It finds the network views through a NativeAdViewHolder over
 * the same item view and shows the ad bound to it, or hides the row while it has none.
 */
public class NativeAdRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the view lookups and the hide and click handling. The public fields below refer to the
     * same view objects it holds, not to separate views.
     */
    private final NativeAdViewHolder mHolder;

    /**
     * Views for ads of the com.facebook.ads SDK, several of them typed with that SDK's own view
     * classes.
     */
    public final ViewGroup mVgNativeAdFb;
    public final AdIconView mIvAdIconFb;
    public final TextView mTvTitleFb;
    public final MediaView mMvCoverImageFb;
    public final TextView mTvBodyFb;
    public final TextView mTvCallToActionFb;
    public final TextView mTvCallToActionDisabledFb;
    public final ViewGroup mVgCallToActionFb;
    public final ViewSwitcher mViewSwitcherFb;
    public final ViewGroup mAdChoicesHolderFb;
    public final AdChoicesView mAdChoicesFb;
    public final TextView mTvTitleOverlayFb;
    public final TextView mTvSocialContextOverlayFb;
    public final ImageView mIvProceedOverlayFb;
    public final View mPreventClickFb;
    public final TextView mTvAdvertiserNameFb;
    /**
     * Views for Google Mobile Ads app-install ads, including a NativeAppInstallAdView from that
     * library's formats package.
     */
    public final NativeAppInstallAdView mNativeAppInstallAdView;
    public final ViewGroup mVgNativeAdAdMobAppInstall;
    public final NetworkImageView mIvIconAdMobAppInstall;
    public final TextView mTvHeadlineAdMobAppInstall;
    public final TextView mTvStoreAdMobAppInstall;
    public final ImageView mIvStoreAdMobAppInstall;
    public final TextView mTvPriceAdMobAppInstall;
    public final LinearLayout mLlStarAdMobAppInstall;
    public final NetworkImageView mIvImageAdMobAppInstall;
    public final TextView mTvBodyAdMobAppInstall;
    public final TextView mTvCallToActionAdMobAppInstall;
    public final ViewGroup mVgCallToActionAdMobAppInstall;
    public final ViewSwitcher mViewSwitcherAdMobAppInstall;
    public final ImageView mIvCloseAdMobAppInstall;
    /**
     * The same kind of group for content ads, with a NativeContentAdView.
     */
    public final NativeContentAdView mNativeContentAdView;
    public final ViewGroup mVgNativeAdAdMobContent;
    public final NetworkImageView mIvLogoAdMobContent;
    public final TextView mTvHeadlineAdMobContent;
    public final NetworkImageView mIvImageAdMobContent;
    public final TextView mTvBodyAdMobContent;
    public final TextView mTvCallToActionAdMobContent;
    public final ViewGroup mVgCallToActionAdMobContent;
    public final ViewSwitcher mViewSwitcherAdMobContent;
    public final ImageView mIvCloseAdMobContent;
    public final ViewGroup mVgNativeAdPlaceholder;
    /**
     * The fields ending in Inmobi and in Smaato use only platform views and Volley's
     * NetworkImageView, with no network SDK view types.
     */
    public final ViewGroup mVgNativeInmobi;
    public final NetworkImageView mIvIconInmobi;
    public final TextView mTvTitleInmobi;
    public final TextView mTvDescriptionInmobi;
    public final TextView mTvCallToActionInmobi;
    public final ViewGroup mVgCallToActionInmobi;
    public final LinearLayout mLLRatingInmobi;
    public final NetworkImageView mIvCoverImageInmobi;
    public final ViewSwitcher mViewSwitcherInmobi;
    public final ViewGroup mVgNativeAdSmaato;
    public final NetworkImageView mIvIconSmaato;
    public final TextView mTvTitleSmaato;
    public final TextView mTvTextSmaato;
    public final TextView mTvCallToActionSmaato;
    public final ViewGroup mVgCallToActionSmaato;
    public final LinearLayout mLLRatingSmaato;
    public final NetworkImageView mIvMainImageSmaato;
    public final ViewSwitcher mViewSwitcherSmaato;
    /**
     * Only a container is exposed for the fields ending in Mopub; no child views of it are held
     * here.
     */
    public final ViewGroup mVgNativeAdMopub;

    public NativeAdRecyclerViewHolder(View itemView) {
        super(itemView);
        // Each field below is assigned once from the inner holder, so both holders refer to the
        // same views from here on.
        mHolder = new NativeAdViewHolder(itemView, null);
        mVgNativeAdFb = mHolder.mVgNativeAdFb;
        mIvAdIconFb = mHolder.mIvAdIconFb;
        mTvTitleFb = mHolder.mTvTitleFb;
        mMvCoverImageFb = mHolder.mMvCoverImageFb;
        mTvBodyFb = mHolder.mTvBodyFb;
        mTvCallToActionFb = mHolder.mTvCallToActionFb;
        mTvCallToActionDisabledFb = mHolder.mTvCallToActionDisabledFb;
        mVgCallToActionFb = mHolder.mVgCallToActionFb;
        mViewSwitcherFb = mHolder.mViewSwitcherFb;
        mAdChoicesHolderFb = mHolder.mAdChoicesHolderFb;
        mAdChoicesFb = mHolder.mAdChoicesFb;
        mTvTitleOverlayFb = mHolder.mTvTitleOverlayFb;
        mTvSocialContextOverlayFb = mHolder.mTvSocialContextOverlayFb;
        mIvProceedOverlayFb = mHolder.mIvProceedOverlayFb;
        mPreventClickFb = mHolder.mPreventClickFb;
        mTvAdvertiserNameFb = mHolder.mTvAdvertiserNameFb;
        mNativeAppInstallAdView = mHolder.mNativeAppInstallAdView;
        mVgNativeAdAdMobAppInstall = mHolder.mVgNativeAdAdMobAppInstall;
        mIvIconAdMobAppInstall = mHolder.mIvIconAdMobAppInstall;
        mTvHeadlineAdMobAppInstall = mHolder.mTvHeadlineAdMobAppInstall;
        mTvStoreAdMobAppInstall = mHolder.mTvStoreAdMobAppInstall;
        mIvStoreAdMobAppInstall = mHolder.mIvStoreAdMobAppInstall;
        mTvPriceAdMobAppInstall = mHolder.mTvPriceAdMobAppInstall;
        mLlStarAdMobAppInstall = mHolder.mLlStarAdMobAppInstall;
        mIvImageAdMobAppInstall = mHolder.mIvImageAdMobAppInstall;
        mTvBodyAdMobAppInstall = mHolder.mTvBodyAdMobAppInstall;
        mTvCallToActionAdMobAppInstall = mHolder.mTvCallToActionAdMobAppInstall;
        mVgCallToActionAdMobAppInstall = mHolder.mVgCallToActionAdMobAppInstall;
        mViewSwitcherAdMobAppInstall = mHolder.mViewSwitcherAdMobAppInstall;
        mIvCloseAdMobAppInstall = mHolder.mIvCloseAdMobAppInstall;
        mNativeContentAdView = mHolder.mNativeContentAdView;
        mVgNativeAdAdMobContent = mHolder.mVgNativeAdAdMobContent;
        mIvLogoAdMobContent = mHolder.mIvLogoAdMobContent;
        mTvHeadlineAdMobContent = mHolder.mTvHeadlineAdMobContent;
        mIvImageAdMobContent = mHolder.mIvImageAdMobContent;
        mTvBodyAdMobContent = mHolder.mTvBodyAdMobContent;
        mTvCallToActionAdMobContent = mHolder.mTvCallToActionAdMobContent;
        mVgCallToActionAdMobContent = mHolder.mVgCallToActionAdMobContent;
        mViewSwitcherAdMobContent = mHolder.mViewSwitcherAdMobContent;
        mIvCloseAdMobContent = mHolder.mIvCloseAdMobContent;
        mVgNativeAdPlaceholder = mHolder.mVgNativeAdPlaceholder;
        mVgNativeInmobi = mHolder.mVgNativeInmobi;
        mIvIconInmobi = mHolder.mIvIconInmobi;
        mTvTitleInmobi = mHolder.mTvTitleInmobi;
        mTvDescriptionInmobi = mHolder.mTvDescriptionInmobi;
        mTvCallToActionInmobi = mHolder.mTvCallToActionInmobi;
        mVgCallToActionInmobi = mHolder.mVgCallToActionInmobi;
        mLLRatingInmobi = mHolder.mLLRatingInmobi;
        mIvCoverImageInmobi = mHolder.mIvCoverImageInmobi;
        mViewSwitcherInmobi = mHolder.mViewSwitcherInmobi;
        mVgNativeAdSmaato = mHolder.mVgNativeAdSmaato;
        mIvIconSmaato = mHolder.mIvIconSmaato;
        mTvTitleSmaato = mHolder.mTvTitleSmaato;
        mTvTextSmaato = mHolder.mTvTextSmaato;
        mTvCallToActionSmaato = mHolder.mTvCallToActionSmaato;
        mVgCallToActionSmaato = mHolder.mVgCallToActionSmaato;
        mLLRatingSmaato = mHolder.mLLRatingSmaato;
        mIvMainImageSmaato = mHolder.mIvMainImageSmaato;
        mViewSwitcherSmaato = mHolder.mViewSwitcherSmaato;
        mVgNativeAdMopub = mHolder.mVgNativeAdMopub;
    }

    public void hideAll() {
        // Called at the start of every bind, so a recycled row shows nothing left over from its
        // previous ad.
        mHolder.hideAll();
    }

    public void setUnsuccessfulClickListener(Runnable missingClickListener) {
        // Only forwards the runnable; the inner holder keeps it and decides when it runs.
        mHolder.setUnsuccessfulClickListener(missingClickListener);
    }

    /**
     * A null ad leaves the row hidden, so the list looks as it would without the slot.
     */
    public void bindNativeAd(ScheduledNativeAd nativeAd) {
        // A recycled row may still show the previous ad's network group, so everything is hidden
        // before anything else happens.
        hideAll();
        if (nativeAd == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The inner holder gets the placement before rendering, because the ad renders through
        // this holder, whose fields are the inner holder's views.
        mHolder.setPlacementId(nativeAd.getPlacementId());
        nativeAd.renderViewHolder(this);
        // Reported only after rendering and only for a non-null ad; every rebind of the row
        // reports again.
        nativeAd.onDisplayed();
    }
}

/*
 * Binds one list item's native ad layout, which has a separate section for each ad network
 * (Facebook Audience Network, Google AdMob app-install and content, and the Inmobi, Smaato and
 * Mopub sections), and routes the taps on it. The constructor looks up every section's views once
 * from itemView, gives the network image icons a fallback drawable, hides every container and
 * registers this holder as click listener on the containers, the close buttons and the Facebook
 * click blocker. onClick then acts by view id: the blocker swallows the tap, close buttons go to
 * the NativeAdCloseListener, and a tap on a container runs the unsuccessful-click callback and
 * then either shakes that section's call-to-action or, for Facebook, swaps its call-to-action
 * labels. hideAll hides the containers again before another network's section is bound, and the
 * Facebook branch reads the placement id stored by setPlacementId.
 */
package pelmelin.core.advertisement.nativead.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.advertisement.nativead.NativeAdNotifier;
import pelmelin.core.advertisement.nativead.model.FacebookNativeAd;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.app.VLCoreApplication;

/**
 * onNativeAdLoaded always returns false, so the NativeAdListener role does no work here; the click
 * and close handling carries the behaviour.
 */
public class NativeAdViewHolder implements View.OnClickListener, NativeAdNotifier.NativeAdListener
{
	/**
	 * Root of the inflated item; every view field below is found under it in the constructor and
	 * nowhere else.
	 */
	public View itemView;

	// Facebook
	public ViewGroup mVgNativeAdFb;
	public AdIconView mIvAdIconFb;
	public TextView mTvTitleFb;
	public MediaView mMvCoverImageFb;
	public TextView mTvBodyFb;
	public TextView mTvCallToActionFb;
	/**
	 * Facebook branch of onClick hides this label and shows mTvCallToActionFb when the placement's
	 * style is 1.
	 */
	public TextView mTvCallToActionDisabledFb;
	public ViewGroup mVgCallToActionFb;
	public ViewSwitcher mViewSwitcherFb;
	public ViewGroup mAdChoicesHolderFb;
	public AdChoicesView mAdChoicesFb;
	public TextView mTvTitleOverlayFb;
	public TextView mTvSocialContextOverlayFb;
	public ImageView mIvProceedOverlayFb;
	/**
	 * Having its own listener makes this view clickable, so a tap on it is consumed here and
	 * onClick returns at once instead of treating it as a container tap.
	 */
	public View mPreventClickFb;
	public final TextView mTvAdvertiserNameFb;
	/**
	 * Kept as a plain View because only a click listener is ever set on it.
	 */
	private final View mIvCloseFb;

	// AdMob App Install
	public NativeAppInstallAdView mNativeAppInstallAdView;
	public ViewGroup mVgNativeAdAdMobAppInstall;
	public NetworkImageView mIvIconAdMobAppInstall;
	public TextView mTvHeadlineAdMobAppInstall;
	public TextView mTvStoreAdMobAppInstall;
	public ImageView mIvStoreAdMobAppInstall;
	public TextView mTvPriceAdMobAppInstall;
	public LinearLayout mLlStarAdMobAppInstall;
	public NetworkImageView mIvImageAdMobAppInstall;
	public TextView mTvBodyAdMobAppInstall;
	public TextView mTvCallToActionAdMobAppInstall;
	public ViewGroup mVgCallToActionAdMobAppInstall;
	public ViewSwitcher mViewSwitcherAdMobAppInstall;
	public ImageView mIvCloseAdMobAppInstall;

	// AdMob Content
	public NativeContentAdView mNativeContentAdView;
	public ViewGroup mVgNativeAdAdMobContent;
	public NetworkImageView mIvLogoAdMobContent;
	public TextView mTvHeadlineAdMobContent;
	public NetworkImageView mIvImageAdMobContent;
	public TextView mTvBodyAdMobContent;
	public TextView mTvCallToActionAdMobContent;
	public ViewGroup mVgCallToActionAdMobContent;
	public ViewSwitcher mViewSwitcherAdMobContent;
	public ImageView mIvCloseAdMobContent;

	// Placeholder
	public ViewGroup mVgNativeAdPlaceholder;

	// Inmobi
	public ViewGroup mVgNativeInmobi;
	public NetworkImageView mIvIconInmobi;
	public TextView mTvTitleInmobi;
	public TextView mTvDescriptionInmobi;
	public TextView mTvCallToActionInmobi;
	public ViewGroup mVgCallToActionInmobi;
	public LinearLayout mLLRatingInmobi;
	public NetworkImageView mIvCoverImageInmobi;
	public ViewSwitcher mViewSwitcherInmobi;

	// Smaato
	public ViewGroup mVgNativeAdSmaato;
	public NetworkImageView mIvIconSmaato;
	public TextView mTvTitleSmaato;
	public TextView mTvTextSmaato;
	public TextView mTvCallToActionSmaato;
	public ViewGroup mVgCallToActionSmaato;
	public LinearLayout mLLRatingSmaato;
	public NetworkImageView mIvMainImageSmaato;
	public ViewSwitcher mViewSwitcherSmaato;

	// Mopub
	public ViewGroup mVgNativeAdMopub;

	/**
	 * Run on every tap that reaches a provider container; when null, the tap still animates or
	 * swaps labels but nothing is reported.
	 */
	private Runnable mMissingClickListener;
	/**
	 * May be null, in which case a close tap falls through onClick, matches no container id and
	 * has no visible effect.
	 */
	private NativeAdCloseListener      onCloseListener;
	/**
	 * Shown or hidden once, from the ad config read in the constructor.
	 */
	private final View mTvRemoveAds;

	/**
	 * Key passed to FacebookNativeAd.getStyle; stays null until setPlacementId is called.
	 */
	private String placementId;

	/**
	 * Constructor
	 */
	public NativeAdViewHolder(View itemView, NativeAdCloseListener onCloseListener)
	{
		// Any lookup below yields null when the inflated layout has no section for that network,
		// so the fields stay null and most later uses check for it first.
		this.onCloseListener         = onCloseListener;
		this.itemView = itemView;

		// FB
		mVgNativeAdFb = (ViewGroup) itemView.findViewById(VLCoreSDK.id.vg_native_ad_fb);
		// Each cast throws ClassCastException if the id resolves to a view of another type in the
		// layout.
		mIvAdIconFb = (AdIconView)this.itemView.findViewById(VLCoreSDK.id.iv_ad_icon_fb);
		mTvTitleFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_title_fb);
		mMvCoverImageFb = (MediaView)this.itemView.findViewById(VLCoreSDK.id.mv_cover_image_fb);
		mTvBodyFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_body_fb);
		mTvCallToActionFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_fb);
		mTvCallToActionDisabledFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_disabled_fb);
		mVgCallToActionFb = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_call_to_action_fb);
		mViewSwitcherFb = (ViewSwitcher)this.itemView.findViewById(VLCoreSDK.id.view_switcher_fb);
		mAdChoicesHolderFb = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_ad_choices_holder_fb);
		mTvTitleOverlayFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_title_overlay_fb);
		mTvSocialContextOverlayFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_social_context_overlay_fb);
		mIvProceedOverlayFb = (ImageView)this.itemView.findViewById(VLCoreSDK.id.iv_proceed_overlay_fb);
		mIvCloseFb = this.itemView.findViewById(VLCoreSDK.id.iv_close_fb);
		mPreventClickFb = this.itemView.findViewById(VLCoreSDK.id.prevent_click_fb);
		mTvAdvertiserNameFb = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_advertiser_name_fb);

		// AdMob App Install views
		mNativeAppInstallAdView = (NativeAppInstallAdView)this.itemView.findViewById(VLCoreSDK.id.native_app_install_ad_view);
		mVgNativeAdAdMobAppInstall = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_ad_mob_app_install);
		mIvIconAdMobAppInstall = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_icon_ad_mob_app_install);
		mTvHeadlineAdMobAppInstall = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_headline_ad_mob_app_install);
		mTvStoreAdMobAppInstall = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_store_ad_mob_app_install);
		mIvStoreAdMobAppInstall = (ImageView) this.itemView.findViewById(VLCoreSDK.id.iv_store_ad_mob_app_install);
		mTvPriceAdMobAppInstall = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_price_ad_mob_app_install);
		mLlStarAdMobAppInstall = (LinearLayout)this.itemView.findViewById(VLCoreSDK.id.ll_star_ad_mob_app_install);
		mIvImageAdMobAppInstall = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_image_ad_mob_app_install);
		mTvBodyAdMobAppInstall = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_body_ad_mob_app_install);
		mTvCallToActionAdMobAppInstall = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_ad_mob_app_install);
		mVgCallToActionAdMobAppInstall = (ViewGroup)this.itemView.findViewById(VLCoreSDK.id.vg_call_to_action_ad_mob_app_install);
		mViewSwitcherAdMobAppInstall = (ViewSwitcher)this.itemView.findViewById(VLCoreSDK.id.view_switcher_ad_mob_app_install);
		mIvCloseAdMobAppInstall = (ImageView)this.itemView.findViewById(VLCoreSDK.id.iv_close_ad_mob_app_install);

		// AdMob content views
		mNativeContentAdView = (NativeContentAdView)this.itemView.findViewById(VLCoreSDK.id.native_content_ad_view);
		mVgNativeAdAdMobContent = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_ad_mob_content);
		mIvLogoAdMobContent = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_logo_ad_mob_content);
		mTvHeadlineAdMobContent = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_headline_ad_mob_content);
		mIvImageAdMobContent = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_image_ad_mob_content);
		mTvBodyAdMobContent = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_body_ad_mob_content);
		mTvCallToActionAdMobContent = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_ad_mob_content);
		mVgCallToActionAdMobContent = (ViewGroup)this.itemView.findViewById(VLCoreSDK.id.vg_call_to_action_ad_mob_content);
		mViewSwitcherAdMobContent = (ViewSwitcher)this.itemView.findViewById(VLCoreSDK.id.view_switcher_ad_mob_content);
		mIvCloseAdMobContent = (ImageView)this.itemView.findViewById(VLCoreSDK.id.iv_close_ad_mob_content);

		// Placeholder
		mVgNativeAdPlaceholder = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_placeholder);

		// Inmobi
		mVgNativeInmobi = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_inmobi);
		mIvIconInmobi = (NetworkImageView) this.itemView.findViewById(VLCoreSDK.id.iv_icon_inmobi);
		mTvTitleInmobi = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_title_inmobi);
		mTvDescriptionInmobi = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_description_inmobi);
		mTvCallToActionInmobi = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_inmobi);
		mVgCallToActionInmobi = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_call_to_action_inmobi);
		mLLRatingInmobi = (LinearLayout)this.itemView.findViewById(VLCoreSDK.id.ll_rating_inmobi);
		mIvCoverImageInmobi = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_cover_image_inmobi);
		mViewSwitcherInmobi = (ViewSwitcher)this.itemView.findViewById(VLCoreSDK.id.view_switcher_inmobi);

		// Smaato
		mVgNativeAdSmaato = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_smaato);
		mIvIconSmaato = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_icon_smaato);
		mTvTitleSmaato = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_title_smaato);
		mTvTextSmaato = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_text_smaato);
		mTvCallToActionSmaato = (TextView)this.itemView.findViewById(VLCoreSDK.id.tv_call_to_action_smaato);
		mVgCallToActionSmaato = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_call_to_action_smaato);
		mLLRatingSmaato = (LinearLayout)this.itemView.findViewById(VLCoreSDK.id.ll_rating_smaato);
		mIvMainImageSmaato = (NetworkImageView)this.itemView.findViewById(VLCoreSDK.id.iv_main_image_smaato);
		mViewSwitcherSmaato = (ViewSwitcher)this.itemView.findViewById(VLCoreSDK.id.view_switcher_smaato);

		// Mopub
		mVgNativeAdMopub = (ViewGroup) this.itemView.findViewById(VLCoreSDK.id.vg_native_ad_mopub);

		mTvRemoveAds = this.itemView.findViewById(VLCoreSDK.id.tv_remove_ads);

		// Set no ad icon
		if (mIvIconInmobi != null)
		{
			// NetworkImageView shows this drawable when no image URL is set or while the remote
			// icon is still loading.
			mIvIconInmobi.setDefaultImageResId(VLCoreSDK.drawable.no_ad_icon);
		}
		if (mIvIconSmaato != null)
		{
			mIvIconSmaato.setDefaultImageResId(VLCoreSDK.drawable.no_ad_icon);
		}
		if (mIvLogoAdMobContent != null)
		{
			mIvLogoAdMobContent.setDefaultImageResId(VLCoreSDK.drawable.no_ad_icon);
		}

		// Initialize
		if (mNativeAppInstallAdView != null)
		{
			// Every container starts GONE so nothing is visible until one section is bound;
			// registering this holder makes taps that no child view consumes reach onClick. The
			// placeholder is hidden but gets no listener, and the Mopub container is left
			// untouched here.
			mNativeAppInstallAdView.setVisibility(View.GONE);
			mNativeAppInstallAdView.setOnClickListener(this);
		}
		if (mNativeContentAdView != null)
		{
			mNativeContentAdView.setVisibility(View.GONE);
			mNativeContentAdView.setOnClickListener(this);
		}
		if (mVgNativeAdAdMobAppInstall != null)
		{
			mVgNativeAdAdMobAppInstall.setVisibility(View.GONE);
			mVgNativeAdAdMobAppInstall.setOnClickListener(this);
		}
		if (mVgNativeAdAdMobContent != null)
		{
			mVgNativeAdAdMobContent.setVisibility(View.GONE);
			mVgNativeAdAdMobContent.setOnClickListener(this);
		}
		if (mVgNativeAdFb != null)
		{
			mVgNativeAdFb.setVisibility(View.GONE);
			mVgNativeAdFb.setOnClickListener(this);
		}
		if (mVgNativeAdPlaceholder != null)
		{
			mVgNativeAdPlaceholder.setVisibility(View.GONE);
		}
		if (mVgNativeInmobi != null)
		{
			mVgNativeInmobi.setVisibility(View.GONE);
			mVgNativeInmobi.setOnClickListener(this);
		}
		if (mVgNativeAdSmaato != null)
		{
			mVgNativeAdSmaato.setVisibility(View.GONE);
			mVgNativeAdSmaato.setOnClickListener(this);
		}

		// Close buttons
		if (mIvCloseAdMobAppInstall != null)
		{
			// Only the two AdMob sections and Facebook have close views; Inmobi and Smaato taps
			// can only reach the container branches.
			mIvCloseAdMobAppInstall.setOnClickListener(this);
		}
		if (mIvCloseAdMobContent != null)
		{
			mIvCloseAdMobContent.setOnClickListener(this);
		}
		if (mIvCloseFb != null)
		{
			mIvCloseFb.setOnClickListener(this);
		}
		if (mPreventClickFb != null)
		{
			mPreventClickFb.setOnClickListener(this);
		}

		if (mTvRemoveAds != null)
		{
			// Read once per holder; a later change to the remove-ads setting only shows in holders
			// built after it.
			if (VLCoreApplication.getInstance().getAdConfig().isRemoveAdsEnabled())
			{
				mTvRemoveAds.setVisibility(View.VISIBLE);
				mTvRemoveAds.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Delegates the purchase or settings flow to the application singleton.
						VLCoreApplication.getInstance().onRemoveAdsClicked();
					}
				});
			}
			else
			{
				mTvRemoveAds.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Call before a Facebook container tap so the style lookup in onClick uses this placement, for
	 * example id "p1" giving style 1 swaps the labels.
	 */
	public void setPlacementId(String id)
	{
		this.placementId = id;
	}

	@Override
	public void onClick(View v)
	{
		// Order matters: the click blocker is checked before the close buttons, and both before
		// any container branch.
		int id = v.getId();
		if (id == VLCoreSDK.id.prevent_click_fb)
		{
			return;
		}

		// Returns only when a close listener exists; otherwise the method continues to the
		// container checks below.
		if (id == VLCoreSDK.id.iv_close_ad_mob_app_install ||
			id == VLCoreSDK.id.iv_close_ad_mob_content ||
				id == VLCoreSDK.id.iv_close_fb)
		{
			if (onCloseListener != null)
			{
				onCloseListener.onCloseClicked();
				return;
			}
		}

		// Loaded on every tap before the branch is chosen; the Facebook branch and any unmatched
		// id do not use it.
		Animation anim = AnimationUtils.loadAnimation(VLCoreApplication.getInstance(), VLCoreSDK.anim.vibration);
		// Only the container ids are matched, so a tap on NativeAppInstallAdView or
		// NativeContentAdView, whose ids differ, runs no branch.
		if (id == VLCoreSDK.id.vg_native_ad_ad_mob_app_install)
		{
			if (mMissingClickListener != null)
			{
				mMissingClickListener.run();
			}
			if (mVgCallToActionAdMobAppInstall != null)
			{
				mVgCallToActionAdMobAppInstall.startAnimation(anim);
			}
		}
		else if (id == VLCoreSDK.id.vg_native_ad_ad_mob_content)
		{
			if (mMissingClickListener != null)
			{
				mMissingClickListener.run();
			}
			if (mVgCallToActionAdMobContent != null)
			{
				mVgCallToActionAdMobContent.startAnimation(anim);
			}
		}
		else if (id == VLCoreSDK.id.vg_native_ad_fb)
		{
			if (mMissingClickListener != null)
			{
				mMissingClickListener.run();
			}
			// Style 1 starts with the disabled label visible; the first tap on the container
			// reveals the active call-to-action, and repeated taps just set the same visibility
			// again.
			if (FacebookNativeAd.getStyle(placementId) == 1)
			{
				mTvCallToActionDisabledFb.setVisibility(View.GONE);
				mTvCallToActionFb.setVisibility(View.VISIBLE);
			}
		}
		else if (id == VLCoreSDK.id.vg_native_ad_inmobi)
		{
			if (mMissingClickListener != null)
			{
				mMissingClickListener.run();
			}
			if (mVgCallToActionInmobi != null)
			{
				mVgCallToActionInmobi.startAnimation(anim);
			}
		}
		else if (id == VLCoreSDK.id.vg_native_ad_smaato)
		{
			if (mMissingClickListener != null)
			{
				mMissingClickListener.run();
			}
			if (mVgCallToActionSmaato != null)
			{
				mVgCallToActionSmaato.startAnimation(anim);
			}
		}
	}

	/**
	 * Replaces any earlier callback; passing null stops reporting container taps.
	 */
	public void setUnsuccessfulClickListener(Runnable missingClickListener)
	{
		this.mMissingClickListener = missingClickListener;
	}

	/**
	 * Hides every provider container including Mopub, but leaves the placeholder and the
	 * remove-ads label as they are, so callers showing a placeholder must hide it themselves.
	 */
	public void hideAll()
	{
		if (mVgNativeAdAdMobAppInstall != null)
		{
			mVgNativeAdAdMobAppInstall.setVisibility(View.GONE);
		}
		if (mNativeAppInstallAdView != null)
		{
			mNativeAppInstallAdView.setVisibility(View.GONE);
		}
		if (mVgNativeAdAdMobContent != null)
		{
			mVgNativeAdAdMobContent.setVisibility(View.GONE);
		}
		if (mNativeContentAdView != null)
		{
			mNativeContentAdView.setVisibility(View.GONE);
		}
		if (mVgNativeAdFb != null)
		{
			mVgNativeAdFb.setVisibility(View.GONE);
		}
		if (mVgNativeInmobi != null)
		{
			mVgNativeInmobi.setVisibility(View.GONE);
		}
		if (mVgNativeAdSmaato != null)
		{
			mVgNativeAdSmaato.setVisibility(View.GONE);
		}
		if (mVgNativeAdMopub != null)
		{
			mVgNativeAdMopub.setVisibility(View.GONE);
		}
	}

	/**
	 * Overrides the listener given to the constructor; later close taps use only this one.
	 */
	public void setOnCloseListener(NativeAdCloseListener onCloseListener)
	{
		this.onCloseListener = onCloseListener;
	}

	/**
	 * Ignores both arguments and always returns false.
	 */
	@Override
	public boolean onNativeAdLoaded(String adsProvider, ScheduledNativeAd data)
	{
		return false;
	}

	/**
	 * Callback for taps on the AdMob app-install, AdMob content and Facebook close views, the only
	 * close views this holder wires.
	 */
	public static interface NativeAdCloseListener
	{
		void onCloseClicked();
	}
}

/*
 * Wraps a Google Mobile Ads app-install native ad and renders it into either a recycler-list
 * holder or a pager holder. Both render paths fill headline, call to action, icon and the optional
 * body, image, price, star and store views, hide optional views whose asset is missing, log one
 * impression and return the ad's container view when the layout has one. The list path also
 * registers each optional view with the NativeAppInstallAdView or clears it. The pager path
 * instead starts a timer that flips a view switcher every 2.5 seconds until unregisterView cancels
 * it. Click, impression and unsuccessful-click logs all carry an extra App Install tag.
 */
package pelmelin.core.advertisement.nativead.model;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Timer;
import java.util.TimerTask;

import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ArrayUtils;
import pelmelin.core.view.SelectableStarView;

public class AdMobNativeAppInstallAd extends ScheduledNativeAd {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour, handed to the ScheduledNativeAd constructor.
     */
    private final static long EXPIRE_MS = 60 * 60 * 1000L;
    /**
     * SDK ad that every render reads its assets from.
     */
    NativeAppInstallAd nativeAppInstallAd;
    /**
     * Created only by the pager render path; null before that and after unregisterView.
     */
    private Timer switcherTimer;

    public AdMobNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        super(EXPIRE_MS);
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    @Override
    public View renderViewHolder(NativeAdRecyclerViewHolder holder) {
        super.renderViewHolder(holder);

        // The outer group and the body, image, price, star and store views are null-checked
        // because a layout may omit them; headline, call-to-action, icon and the ad view itself
        // are used unconditionally.
        if (holder.mVgNativeAdAdMobAppInstall != null) {
            holder.mVgNativeAdAdMobAppInstall.setVisibility(View.VISIBLE);
        }
        holder.mNativeAppInstallAdView.setVisibility(View.VISIBLE);
        // Each set...View call below tells the SDK which child shows that asset, so interactions
        // on it can be attributed to the ad.
        holder.mNativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
        if (holder.mTvBodyAdMobAppInstall != null) {
            if (TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
                holder.mTvBodyAdMobAppInstall.setVisibility(View.GONE);
                // Clearing the registration when the asset is empty keeps a reused holder from
                // leaving the previous ad's view attached as this ad's body; image, price and
                // stars below follow the same pattern.
                holder.mNativeAppInstallAdView.setBodyView(null);
            } else {
                holder.mTvBodyAdMobAppInstall.setText(nativeAppInstallAd.getBody());
                holder.mTvBodyAdMobAppInstall.setVisibility(View.VISIBLE);
                holder.mNativeAppInstallAdView.setBodyView(holder.mTvBodyAdMobAppInstall);
            }
        }
        holder.mTvCallToActionAdMobAppInstall.setText(nativeAppInstallAd.getCallToAction());
        holder.mNativeAppInstallAdView.setCallToActionView(holder.mTvCallToActionAdMobAppInstall);
        holder.mTvHeadlineAdMobAppInstall.setText(nativeAppInstallAd.getHeadline());
        holder.mNativeAppInstallAdView.setHeadlineView(holder.mTvHeadlineAdMobAppInstall);
        // Icon and image are loaded by URL through the application's image loader.
        holder.mIvIconAdMobAppInstall.setImageUrl(nativeAppInstallAd.getIcon().getUri().toString(), VLCoreApplication.getInstance().getImageLoader());
        holder.mNativeAppInstallAdView.setIconView(holder.mIvIconAdMobAppInstall);

        if (holder.mIvImageAdMobAppInstall != null) {
            if (nativeAppInstallAd.getImages() == null || nativeAppInstallAd.getImages().isEmpty()) {
                holder.mIvImageAdMobAppInstall.setVisibility(View.GONE);
                holder.mNativeAppInstallAdView.setImageView(null);
            } else {
                // Only the first image is shown even when the ad carries several.
                holder.mIvImageAdMobAppInstall.setImageUrl(nativeAppInstallAd.getImages().get(0).getUri().toString(), VLCoreApplication.getInstance().getImageLoader());
                holder.mIvImageAdMobAppInstall.setVisibility(View.VISIBLE);
                holder.mNativeAppInstallAdView.setImageView(holder.mIvImageAdMobAppInstall);

            }
        }
        
        if (holder.mTvPriceAdMobAppInstall != null) {
            if (TextUtils.isEmpty(nativeAppInstallAd.getPrice())) {
                holder.mTvPriceAdMobAppInstall.setVisibility(View.GONE);
                holder.mNativeAppInstallAdView.setPriceView(null);
            } else {
                holder.mTvPriceAdMobAppInstall.setText(nativeAppInstallAd.getPrice());
                holder.mTvPriceAdMobAppInstall.setVisibility(View.VISIBLE);
                holder.mNativeAppInstallAdView.setPriceView(holder.mTvPriceAdMobAppInstall);
            }
        }
        
        if (holder.mLlStarAdMobAppInstall != null) {
        	if (nativeAppInstallAd.getStarRating() == null) {
        		holder.mLlStarAdMobAppInstall.setVisibility(View.GONE);
        		holder.mNativeAppInstallAdView.setStarRatingView(null);
        	} else {
	        	// Star i (zero-based) is selected when the rating exceeds i + 0.5, rounding half
	        	// down: a 3.7 rating selects stars 0 to 3 (3.7 > 3.5) and leaves star 4 clear,
	        	// while exactly 3.5 selects only three. Every child of the row must be a
	        	// SelectableStarView or the cast throws.
	        	for (int i = 0; i < holder.mLlStarAdMobAppInstall.getChildCount(); i++) {
	        		SelectableStarView ssv = (SelectableStarView) holder.mLlStarAdMobAppInstall.getChildAt(i);
	        		if (nativeAppInstallAd.getStarRating() > i + 0.5) {
	        			ssv.select();
	        		} else {
	        			ssv.deselect();
	        		}
	        	}
	        	holder.mLlStarAdMobAppInstall.setVisibility(View.VISIBLE);
	        	holder.mNativeAppInstallAdView.setStarRatingView(holder.mLlStarAdMobAppInstall);
        	}
        }
        
        // Any exception here, such as a null store when the store image view exists, is swallowed
        // so the impression below is still logged and the view still returned.
        try {
        	// The store logo view is used only for a store named Google Play, compared
        	// case-insensitively, and only when the layout has it; any other store is shown as
        	// text instead.
        	if (holder.mIvStoreAdMobAppInstall != null && "Google Play".equalsIgnoreCase(nativeAppInstallAd.getStore().toString())) {
        		holder.mIvStoreAdMobAppInstall.setVisibility(View.VISIBLE);
        		holder.mTvStoreAdMobAppInstall.setVisibility(View.GONE);
        		holder.mNativeAppInstallAdView.setStoreView(holder.mIvStoreAdMobAppInstall);
        	} else {
        		if (holder.mIvStoreAdMobAppInstall != null) {
        			holder.mIvStoreAdMobAppInstall.setVisibility(View.GONE);
        		}
        		holder.mTvStoreAdMobAppInstall.setVisibility(View.VISIBLE);
        		holder.mTvStoreAdMobAppInstall.setText(nativeAppInstallAd.getStore());
        		holder.mNativeAppInstallAdView.setStoreView(holder.mTvStoreAdMobAppInstall);
        	}
        } catch (Exception ex) {
        	// do nothing
        }
        
        // Each render call logs one impression, so rendering the same ad again logs another.
        logImpression();
        // The caller receives the outer group when the layout defines one, otherwise the ad view
        // itself.
        return holder.mVgNativeAdAdMobAppInstall != null ? holder.mVgNativeAdAdMobAppInstall : holder.mNativeAppInstallAdView;
    }

    @Override
    public View renderViewHolder(final NativeAdViewHolder nativeAdViewHolder) {
        // Unlike the list path, only the call-to-action, headline, icon and image views are
        // registered with the SDK here; body, price, stars and store are filled for display only.
        super.renderViewHolder(nativeAdViewHolder);

        if (nativeAdViewHolder.mVgNativeAdAdMobAppInstall != null) {
            nativeAdViewHolder.mVgNativeAdAdMobAppInstall.setVisibility(View.VISIBLE);
        }
        nativeAdViewHolder.mNativeAppInstallAdView.setVisibility(View.VISIBLE);
        nativeAdViewHolder.mNativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
        if (nativeAdViewHolder.mTvBodyAdMobAppInstall != null) {
            if (TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
                nativeAdViewHolder.mTvBodyAdMobAppInstall.setVisibility(View.GONE);
            } else {
                nativeAdViewHolder.mTvBodyAdMobAppInstall.setText(nativeAppInstallAd.getBody());
                nativeAdViewHolder.mTvBodyAdMobAppInstall.setVisibility(View.VISIBLE);
            }
        }
        nativeAdViewHolder.mTvCallToActionAdMobAppInstall.setText(nativeAppInstallAd.getCallToAction());
        nativeAdViewHolder.mNativeAppInstallAdView.setCallToActionView(nativeAdViewHolder.mTvCallToActionAdMobAppInstall);
        nativeAdViewHolder.mTvHeadlineAdMobAppInstall.setText(nativeAppInstallAd.getHeadline());
        nativeAdViewHolder.mNativeAppInstallAdView.setHeadlineView(nativeAdViewHolder.mTvHeadlineAdMobAppInstall);
        nativeAdViewHolder.mIvIconAdMobAppInstall.setImageUrl(nativeAppInstallAd.getIcon().getUri().toString(), VLCoreApplication.getInstance().getImageLoader());
        nativeAdViewHolder.mNativeAppInstallAdView.setIconView(nativeAdViewHolder.mIvIconAdMobAppInstall);

        if (nativeAdViewHolder.mIvImageAdMobAppInstall != null) {
            if (nativeAppInstallAd.getImages() == null || nativeAppInstallAd.getImages().isEmpty()) {
                nativeAdViewHolder.mIvImageAdMobAppInstall.setVisibility(View.GONE);
                nativeAdViewHolder.mNativeAppInstallAdView.setImageView(null);
            } else {
                nativeAdViewHolder.mIvImageAdMobAppInstall.setImageUrl(nativeAppInstallAd.getImages().get(0).getUri().toString(), VLCoreApplication.getInstance().getImageLoader());
                nativeAdViewHolder.mIvImageAdMobAppInstall.setVisibility(View.VISIBLE);
                nativeAdViewHolder.mNativeAppInstallAdView.setImageView(nativeAdViewHolder.mIvImageAdMobAppInstall);

            }
        }
        
        if (nativeAdViewHolder.mTvPriceAdMobAppInstall != null) {
            if (TextUtils.isEmpty(nativeAppInstallAd.getPrice())) {
                nativeAdViewHolder.mTvPriceAdMobAppInstall.setVisibility(View.GONE);
            } else {
                nativeAdViewHolder.mTvPriceAdMobAppInstall.setText(nativeAppInstallAd.getPrice());
                nativeAdViewHolder.mTvPriceAdMobAppInstall.setVisibility(View.VISIBLE);
            }
        }
        
        if (nativeAdViewHolder.mLlStarAdMobAppInstall != null) {
        	if (nativeAppInstallAd.getStarRating() == null) {
        		nativeAdViewHolder.mLlStarAdMobAppInstall.setVisibility(View.GONE);
        	} else {
	        	for (int i = 0; i < nativeAdViewHolder.mLlStarAdMobAppInstall.getChildCount(); i++) {
	        		SelectableStarView ssv = (SelectableStarView) nativeAdViewHolder.mLlStarAdMobAppInstall.getChildAt(i);
	        		// Same half-down star rule as the list path: 3.7 selects four stars, 3.5
	        		// selects three.
	        		if (nativeAppInstallAd.getStarRating() > i + 0.5) {
	        			ssv.select();
	        		} else {
	        			ssv.deselect();
	        		}
	        	}
	        	nativeAdViewHolder.mLlStarAdMobAppInstall.setVisibility(View.VISIBLE);
        	}
        }
        
        try {
            if (nativeAdViewHolder.mIvStoreAdMobAppInstall != null && "Google Play".equalsIgnoreCase(nativeAppInstallAd.getStore().toString())) {
                nativeAdViewHolder.mIvStoreAdMobAppInstall.setVisibility(View.VISIBLE);
                nativeAdViewHolder.mTvStoreAdMobAppInstall.setVisibility(View.GONE);
            } else {
                if (nativeAdViewHolder.mIvStoreAdMobAppInstall != null) {
                    nativeAdViewHolder.mIvStoreAdMobAppInstall.setVisibility(View.GONE);
                }
                nativeAdViewHolder.mTvStoreAdMobAppInstall.setVisibility(View.VISIBLE);
                nativeAdViewHolder.mTvStoreAdMobAppInstall.setText(nativeAppInstallAd.getStore());
            }
        } catch (Exception ex) {
            // do nothing
        }

        // Any earlier timer of this ad is cancelled first, so rendering it again does not leave
        // several timers flipping switchers at once.
        if (nativeAdViewHolder.mViewSwitcherAdMobAppInstall != null) {
            if (switcherTimer != null) {
                switcherTimer.cancel();
            }
            switcherTimer = new Timer();
            // Timer runs its task on a background thread, so each tick posts showNext to the
            // switcher's UI thread; the first flip comes 2500 ms after rendering and then every
            // 2500 ms. The task keeps a reference to the holder until the timer is cancelled.
            switcherTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    nativeAdViewHolder.mViewSwitcherAdMobAppInstall.post(new Runnable() {
                        @Override
                        public void run() {
                            nativeAdViewHolder.mViewSwitcherAdMobAppInstall.showNext();
                        }
                    });
                }
            }, 2500, 2500);
        }

        logImpression();
        return nativeAdViewHolder.mVgNativeAdAdMobAppInstall != null ? nativeAdViewHolder.mVgNativeAdAdMobAppInstall : nativeAdViewHolder.mNativeAppInstallAdView;
    }

    /**
     * Stops the switcher flips started by the pager render; the list render starts no timer, so
     * for it this has nothing to cancel.
     */
    @Override
    public void unregisterView() {
        if (switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
    }
    
    /**
     * Each log override extends the caller's tags with App Install before delegating, so every
     * event from this ad type carries that tag.
     */
    @Override
    public void logClick(String... extraTags) {
        super.logClick(ArrayUtils.extend(extraTags, "App Install"));
    }

    @Override
    public void logImpression(String... extraTags) {
        super.logImpression(ArrayUtils.extend(extraTags, "App Install"));
    }

    @Override
    public void logUnsuccessfulClick(String... extraTags) {
        super.logUnsuccessfulClick(ArrayUtils.extend(extraTags, "App Install"));
    }

}

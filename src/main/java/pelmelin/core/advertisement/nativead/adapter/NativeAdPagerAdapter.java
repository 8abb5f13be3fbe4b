/*
 * Serves a ViewPager whose pages are either full-screen native ads or content items, asking the
 * board's strategy at each position which kind it is, which ad it holds, and which item and raw
 * position back a content page. An ad page whose ad is not yet available shows a placeholder,
 * registers its holder with the NativeAdNotifier and carries a NoFill view tag. A later ad is
 * validated, stored in the strategy and rendered by that holder. destroyItem logs a no-fill
 * impression for pages that never got an ad and unregisters the holder, and returning
 * POSITION_NONE makes each data change rebuild every page.
 */
package pelmelin.core.advertisement.nativead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.NativeAdNotifier;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.app.VLCoreApplication;

public abstract class NativeAdPagerAdapter<T> extends PagerAdapter implements INativeAdPagerAdapter<T> {

    /**
     * View tag value stored under vp_native_ad to mark an ad page still waiting for its ad;
     * destroyItem compares against it to decide whether to log a no-fill impression.
     */
    private static String TAG_NO_FILL = "NoFill";
    private Context mContext;
    protected ListAdBoard<? extends T> mAdBoard;
    private int mLastAdIndex;
    private pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder.NativeAdCloseListener closeListener;
    private NativeAdPagerAdapterListener mListener; 
    
    /**
     * onNativeAdRendered fires when the ad was ready at page creation, onNativeAdRenderedAsync
     * when it arrived later through the notifier, and onDatasetChanged after each ViewPager update
     * pass.
     */
    public interface NativeAdPagerAdapterListener {
        void onDatasetChanged();
        void onNativeAdRendered(NativeAdProviderType providerType, View view);
        void onNativeAdRenderedAsync(NativeAdProviderType providerType, View view);
    }

    public NativeAdPagerAdapter(Context context, ListAdBoard<? extends T> adBoard, pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder.NativeAdCloseListener closeListener) {
        mContext = context;
        mAdBoard = adBoard;
        this.closeListener = closeListener;
    }

    @Override
    public void setListener(NativeAdPagerAdapterListener listener) {
    	this.mListener = listener;
    }
    
    public Context getContext() {
        return mContext;
    }

    public ListAdBoard<? extends T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    public int getCount() {
        return mAdBoard.getStrategy().getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    
    protected abstract void setNativeAdIndex(final ScheduledNativeAd ad);

    /**
     * Per-page holder that is also a notifier listener, so an ad page created before its ad exists
     * can be filled once one loads.
     */
    public class NativeAdViewHolder extends pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder {

        /**
         * Pager position of this page, set by instantiateItem right after construction and used to
         * validate and store a late ad.
         */
        private int mAdIndex;

        public NativeAdViewHolder(View itemView, NativeAdCloseListener closeListener) {
            super(itemView, closeListener);
        }

        /**
         * Returning false before touching anything leaves the page and its notifier registration
         * unchanged when the strategy rejects this provider for this position.
         */
        @Override
        public boolean onNativeAdLoaded(String adProviderName, final ScheduledNativeAd nativeAd) {
            if (!mAdBoard.getStrategy().isValidNativeAdProvider(adProviderName, mAdIndex)) {
                return false;
            }

            mAdBoard.getStrategy().setNativeAd(adProviderName, mAdIndex, nativeAd);

            // Clearing the NoFill tag before rendering stops destroyItem from logging a no-fill
            // impression for a page that did get an ad.
            itemView.setTag(VLCoreSDK.id.vp_native_ad, null);
            mVgNativeAdPlaceholder.setVisibility(View.GONE);
            nativeAd.setAdBoardAddress(mAdBoard.getAddress());
            setNativeAdIndex(nativeAd);
            nativeAd.addTag("Delayed Impression");

            // If rendering throws, the placeholder comes back, the holder stays registered with
            // the notifier, the ad remains stored in the strategy and true is still returned.
            try {
            	View v = nativeAd.renderViewHolder(this);
                setUnsuccessfulClickListener(new Runnable() {

                    @Override
                    public void run() {
                        nativeAd.logUnsuccessfulClick();
                    }
                });

                NativeAdNotifier.getInstance().removeListener(this);
                if (mListener != null) {
                	mListener.onNativeAdRenderedAsync(nativeAd.getType(), v);
                }
            } catch (Exception ex) {
                mVgNativeAdPlaceholder.setVisibility(View.VISIBLE);
            }

            return true;
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	View v;
    	if (mAdBoard.getStrategy().isNativeAd(position)) {
            // The holder keeps its own position, so a late ad is stored at this holder's position.
            mLastAdIndex = position;
            int layout = VLCoreSDK.layout.view_native_ad_full_screen;
            v = LayoutInflater.from(mContext).inflate(layout, container, false);
            container.addView(v);
            final ScheduledNativeAd nativeAd = mAdBoard.getStrategy().getNativeAdAtPosition(position);

            final NativeAdViewHolder holder = new NativeAdViewHolder(v, closeListener);
            holder.mAdIndex = position;

            // The holder is kept as the view's plain tag so destroyItem can find it and remove it
            // from the notifier.
            v.setTag(holder);
            holder.hideAll();
            if (nativeAd != null) {
                holder.mVgNativeAdPlaceholder.setVisibility(View.GONE);
                setNativeAdIndex(nativeAd);
                try {
            		View nv = nativeAd.renderViewHolder(holder);
                    holder.setUnsuccessfulClickListener(new Runnable() {

                        @Override
                        public void run() {
                            nativeAd.logUnsuccessfulClick();
                        }
                    });
                    
                    if (mListener != null) {
                    	mListener.onNativeAdRendered(nativeAd.getType(), nv);
                    }
                } catch (Exception e) {
                    holder.hideAll();
                    holder.mVgNativeAdPlaceholder.setVisibility(View.VISIBLE);
                }
            } else {
                // No ad yet: the holder waits for one through onNativeAdLoaded, and the NoFill tag
                // stays unless that ad gets rendered.
                NativeAdNotifier.getInstance().addListener(holder);
                v.setTag(VLCoreSDK.id.vp_native_ad, TAG_NO_FILL);
                holder.mVgNativeAdPlaceholder.setVisibility(View.VISIBLE);
            }

        } else {
            // Content pages are delegated to the subclass with the item and raw position the
            // strategy maps this pager position to.
            v = instantiateItem(container, mAdBoard.getStrategy().getItemAtPosition(position), mAdBoard.getStrategy().getRawPosition(position));
        }
    	
    	return v;
    }
    
    protected abstract View instantiateItem(ViewGroup container, T item, int rawPosition);
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);

        try {
            // Only a page that never received an ad still carries NoFill, so each such page logs
            // one NO_FILL impression when destroyed.
            if (TAG_NO_FILL.equals(v.getTag(VLCoreSDK.id.vp_native_ad))) {
                VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(String.valueOf(mAdBoard.getAddress()), 0, NativeAdProviderType.NO_FILL, "");
            }
            // Content pages whose tag is not a notifier listener throw ClassCastException here; it
            // is swallowed because the view has already been removed.
            NativeAdNotifier.NativeAdListener nativeAdListener = (NativeAdNotifier.NativeAdListener) v.getTag();
            NativeAdNotifier.getInstance().removeListener(nativeAdListener);

        } catch (ClassCastException e) {
        }
    }
    
    @Override
    public void setAdBoard(ListAdBoard<? extends T> adBoard) {
    	// Reassigning the same board does nothing; a new board triggers notifyDataSetChanged, and
    	// POSITION_NONE then destroys and recreates every page.
    	if (mAdBoard != adBoard) {
    		mAdBoard = adBoard;
    		notifyDataSetChanged();
    	}
    }
    
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		// ViewPager calls this at the end of every page update pass, not only after data set
		// changes, so the listener may be called often.
		if (mListener != null) {
			mListener.onDatasetChanged();
		}
	}
}

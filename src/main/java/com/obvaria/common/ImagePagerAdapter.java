/*
 * Pager adapter that shows each image item as a network-loaded picture with a default avatar. It
 * numbers scheduled native ads only when its ad board is the mini-profile pager board.
 */
package com.obvaria.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.social.R;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IImageResource;
import pelmelin.core.view.NetworkImageView;

public class ImagePagerAdapter<T extends IImageResource> extends NativeAdPagerAdapter<T> {	
	
	/**
	 * The field is static, so the count is shared by every instance and keeps rising for as long
	 * as the class stays loaded.
	 */
	private static volatile int nativeAdIndex;

	public ImagePagerAdapter(Context context, ListAdBoard<? extends T> adBoard, pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder.NativeAdCloseListener listener) {
		super(context, adBoard, listener);		
	}
	
	@Override
	protected View instantiateItem(ViewGroup container, T photo, int position) {
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_resource, container, false);
		// The view is inflated without attaching and then added by hand, because the pager expects
		// instantiateItem to place the page in the container itself.
		container.addView(itemView);
		
		NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.iv_image);
		imageView.setDefaultImageResId(R.drawable.user_avatar);
		imageView.setImageUrl(photo.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
		
		return itemView;
	}
	
	@Override
	protected void setNativeAdIndex(ScheduledNativeAd adObject) {
		if(mAdBoard.getAddress() == ListAdBoardAddress.PAGER_MINI_PROFILE){			
			// Post-increment gives the first ad index 0, the next 1, and so on; ads on other
			// boards keep whatever index they already had.
			adObject.setIndex(nativeAdIndex++);
		}
	}
}

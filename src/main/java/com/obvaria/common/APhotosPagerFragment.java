/*
 * Base pager for a user's photos with native ad pages mixed in, offering delete and set-as-profile
 * actions from the options menu. Each action asks for confirmation. On Yes, it converts the
 * current pager position, which counts ad pages, into a raw photo index through the ad board's
 * strategy before calling the warehouse. The activity is finished when the warehouse reports an
 * empty data set or when a deletion leaves no photos. Showing or hiding controls, rendering an ad
 * and selecting an ad page all invalidate the options menu so that it is rebuilt for the current
 * page.
 */
package com.obvaria.common;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaViewPagerFragment;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.warehouse.APhotosWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public abstract class APhotosPagerFragment extends ObvaRiaViewPagerFragment<UserPhotoItem>
		implements
		APhotosWarehouse.PhotosWarehouseListener, 
		NativeAdViewHolder.NativeAdCloseListener {
	
	private ImagePagerAdapter<UserPhotoItem> mImagePagerAdapter;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete_photo:
			displayRemovePhotoDialog();
			return true;
		case R.id.menu_set_photo:
			displaySetProfilePhotoDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void displayRemovePhotoDialog() {
		final DialogInterface.OnClickListener removePhotoListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The same listener serves both buttons, and only the positive one acts; No just
				// dismisses the dialog.
				if(which == DialogInterface.BUTTON_POSITIVE){
					// mCurrentAdvertisedPosition indexes pages including ads, so it has to pass
					// through getRawPosition before the warehouse can use it as a photo index.
					getWarehouse().deletePhoto(getWarehouse().getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition));
				}
			}
		};
		
		Resources res = getResources();
		// The dialog is shown only when Utils.checkActivityAvaiable accepts the activity;
		// otherwise the action is skipped without any message.
		if(Utils.checkActivityAvaiable(getActivity())){
			new ObvaRiaDialogBuilder(getActivity())
			.setTitle(res.getString(R.string.delete_photo) + "?")
			.setMessage(R.string.delete_photo_dialog_message)
			.setPositiveButton(R.string.yes, removePhotoListener)
			.setNegativeButton(R.string.no, removePhotoListener)
			.show();
		}
	}
	
	private void displaySetProfilePhotoDialog() {
		final DialogInterface.OnClickListener setProfilePhotoListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					getWarehouse().setAsProfilePhoto(getWarehouse().getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition));
				}
			}
		};
		
		Resources res = getResources();
		if(Utils.checkActivityAvaiable(getActivity())){
			new ObvaRiaDialogBuilder(getActivity())
			.setTitle(res.getString(R.string.Set_as_profile_photo) + "?")
			.setMessage(R.string.set_as_profile_photo_confirmation)
			.setPositiveButton(R.string.yes, setProfilePhotoListener)
			.setNegativeButton(R.string.no, setProfilePhotoListener)
			.show();
		}
	}
	
	@Override
	public abstract APhotosWarehouse<UserPhotoItem> getWarehouse();
	
	@Override
	protected void hideControllers() {
		// Both control callbacks do the same thing: they make the activity rebuild its options
		// menu.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
	protected void displayControllers() {
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public NativeAdPagerAdapter<UserPhotoItem> getPagerAdapter() {
		if(mImagePagerAdapter == null){
			// The adapter is built once on the first request, and this fragment is passed as the
			// listener for native ad close events.
			mImagePagerAdapter = new ImagePagerAdapter<>(getActivity(), getWarehouse().getPagerAdBoard(), this);
		}
		return mImagePagerAdapter;
	}
	
	@Override
	public void onEmptyDataSet() {
		getActivity().finish();
	}
	
	@Override
	public void onPhotoDeleted(int position) {
		// Deleting any photo except the last one leaves the activity open.
		if(getWarehouse().getPhotos().isEmpty()){
			getActivity().finish();
		}
	}
	
	@Override
	public void onMoreDataLoaded(Warehouse warehouse) {}
	
	@Override
	public void onPhotoLikeToggled(int position) {}
	
	@Override
	public void onNativeAdRenderedAsync(NativeAdProviderType type, View nativeAdView) {
		// An asynchronous render can arrive after the fragment has left its activity, which is why
		// the activity is checked for null.
		if(getActivity() != null){
			getActivity().supportInvalidateOptionsMenu();
		}
	}
	
	@Override
	public void onNativeAdRendered(NativeAdProviderType type, View nativeAdView) {
		// Synchronous renders reuse the asynchronous handler.
		onNativeAdRenderedAsync(type, nativeAdView);
	}
	
	@Override
	protected void onNativeAdPageSelected(int position, NativeAdProviderType type) {
		if(getActivity() != null){
			getActivity().supportInvalidateOptionsMenu();
		}
	}
	
	@Override
	public int getLayoutId() {
		return 0;
	}
}

/*
 * Pager of one user's photos, backed by a warehouse from the application's factory keyed by user
 * id and order. The arguments built in newInstance are read back in onExtractArguments, which sets
 * the fields the warehouse lookup needs. The options menu adds photo actions only for the owner
 * and only on photo pages.
 */
package com.obvaria.photogallery;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.social.R;

import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.warehouse.PhotosWarehouse;

public class PhotosPagerFragment extends WMatchPhotoPagerFragment {
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_ORDER = "order";

    private PhotosWarehouse<UserPhotoItem> mWarehouse;

    private String mUserId;
    private String mOrder;

    /**
     * Opens at a given position with a null order.
     */
    public static PhotosPagerFragment newInstance(String userId, int position) {
        return newInstance(userId, null, position);
    }

    public static PhotosPagerFragment newInstance(String userId, String order) {
        return newInstance(userId, order, 0);
    }

    static PhotosPagerFragment newInstance(String userId, String order, int position) {
        PhotosPagerFragment fragment = new PhotosPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_ORDER, order);
        // The position is stored under a literal key, which this class does not read back.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        super.onExtractArguments(args);
        mUserId = args.getString(ARG_USER_ID);
        mOrder = args.getString(ARG_ORDER);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AdStrategy<UserPhotoItem> photoAlbumStrategy = getWarehouse().getPagerAdBoard()
                .getStrategy();

        // The photo menu is used only when the signed-in user owns the album and the current page
        // is not a native ad; otherwise the parent menu is used.
        if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId()
                .equals(mUserId) && !photoAlbumStrategy.isNativeAd(mCurrentAdvertisedPosition)) {
            inflater.inflate(R.menu.menu_photo_view, menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public PhotosWarehouse<UserPhotoItem> getWarehouse() {
        // Created on first call and cached, so it must first run after onExtractArguments has set
        // mUserId and mOrder, or the factory gets nulls and the cache keeps that warehouse.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getPhotosWarehouseFactory()
                    .getInstance(mUserId, mOrder);
        }

        return mWarehouse;
    }
}

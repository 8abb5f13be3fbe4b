package com.obvaria.photogallery;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.UserPhotoItem;

import pelmelin.core.warehouse.FavoritePhotosWarehouse;

/**
 * Pages through the session user's favorite photos, starting at the tapped photo. The photos
 * belong to other users, so there is no own-photo menu.
 */
public class FavoritePhotosPagerFragment extends WMatchPhotoPagerFragment {

    private FavoritePhotosWarehouse<UserPhotoItem> mWarehouse;

    public static FavoritePhotosPagerFragment newInstance(int rawPosition) {
        FavoritePhotosPagerFragment fragment = new FavoritePhotosPagerFragment();
        Bundle args = new Bundle();
        // Read back by the pager base, which turns it into a page index.
        args.putInt(ARG_RAW_POSITION, rawPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FavoritePhotosWarehouse<UserPhotoItem> getWarehouse() {
        // The same list the favorites grid shows, so the raw position points at the tapped photo.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getFavoritePhotosWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }
}

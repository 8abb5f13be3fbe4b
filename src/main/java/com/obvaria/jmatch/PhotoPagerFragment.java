package com.obvaria.jmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.common.APhotosPagerFragment;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentJmatchPhotoPagerBinding;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.warehouse.PhotosWarehouse;

/**
 * The j-match photo pager: one user's photos full screen, with previous and next arrows bound
 * through FragmentJmatchPhotoPagerBinding. The arrows hide at either end of the pager. On the
 * session user's own photos the menu deletes a photo or makes it the profile photo. Pager
 * positions count ad pages too; the warehouse is always given raw photo positions.
 */
public class PhotoPagerFragment extends APhotosPagerFragment {

    private static final String TAG = "PhotoPagerFragment";

    private static final String ARG_USER_ID = "userId";
    private static final String ARG_ORDER = "order";

    private FragmentJmatchPhotoPagerBinding mBinding;
    private PhotosWarehouse<UserPhotoItem> mWarehouse;

    private String mUserId;
    private String mOrder;

    private PhotoPagerEventListener mListener = new PhotoPagerEventListener() {
        @Override
        public void onNextArrowClicked() {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1, true);
        }

        @Override
        public void onPreviousArrowClicked() {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1, true);
        }
    };

    /**
     * With an order the warehouse holds that single photo; a null order pages all photos of the
     * user, starting at the first.
     */
    public static PhotoPagerFragment newInstance(String userId, String order) {
        PhotoPagerFragment fragment = new PhotoPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_ORDER, order);
        args.putInt(ARG_RAW_POSITION, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        super.onExtractArguments(args);
        mUserId = args.getString(ARG_USER_ID);
        mOrder = args.getString(ARG_ORDER);
    }

    /**
     * The own-photo actions show only for the session user's photos, and not on an ad page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean ownPhotos = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId()
                .equals(mUserId);
        if (ownPhotos && !getWarehouse().getPagerAdBoard().getStrategy().isNativeAd(mCurrentAdvertisedPosition)) {
            inflater.inflate(R.menu.menu_photo_view, menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentJmatchPhotoPagerBinding.inflate(inflater, container, false);
        mBinding.setListener(mListener);
        return mBinding.getRoot();
    }

    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();
        mBinding.ivPagerNext.setVisibility(View.GONE);
        mBinding.ivPagerPrev.setVisibility(View.GONE);
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        updateArrows();
    }

    @Override
    public void renderForPosition(int position) {
        updateArrows();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateArrows();
    }

    /**
     * Previous hides on the first page and next on the last one.
     */
    private void updateArrows() {
        int count = getWarehouse().getPagerAdBoard().getStrategy().getCount();
        mBinding.ivPagerPrev.setVisibility(mCurrentAdvertisedPosition <= 0 ? View.GONE : View.VISIBLE);
        mBinding.ivPagerNext.setVisibility(mCurrentAdvertisedPosition >= count - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Closing an ad page moves off it: back from the last page, forward otherwise.
     */
    @Override
    public void onCloseClicked() {
        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy().getCount() - 1) {
            mListener.onPreviousArrowClicked();
        } else {
            mListener.onNextArrowClicked();
        }
    }

    @Override
    public PhotosWarehouse<UserPhotoItem> getWarehouse() {
        // Looked up once by user and order, which onExtractArguments must have read.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getPhotosWarehouseFactory().getInstance(mUserId, mOrder);
        }
        return mWarehouse;
    }

    /**
     * Clicks of the arrows, bound in fragment_jmatch_photo_pager.
     */
    public interface PhotoPagerEventListener {
        void onNextArrowClicked();

        void onPreviousArrowClicked();
    }
}

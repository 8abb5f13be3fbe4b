/*
 * Data-bound photo pager screen with like, comment and next/previous arrow controls. Pager
 * positions count ad pages too (mCurrentAdvertisedPosition); the warehouse ad strategy maps them
 * to photo items or raw photo indices. The arrows are hidden on the first and last pages and while
 * loading. Closing an ad page moves to a neighbouring page.
 */
package com.obvaria.photogallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.common.APhotosPagerFragment;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.social.databinding.FragmentPhotoPagerBinding;

import pelmelin.core.advertisement.nativead.strategy.AdStrategy;

public abstract class WMatchPhotoPagerFragment extends APhotosPagerFragment {

    private FragmentPhotoPagerBinding mBinding;

    /**
     * Bound to the layout in inflateView, so the layout's buttons call these methods.
     */
    private PhotoPagerEventListener mListener = new PhotoPagerEventListener() {
        @Override
        public void onToggleLikeClicked() {
            // Likes work on raw photo indices, so the pager position is first mapped without the
            // ad pages.
            int rawPosition = getPagerAdBoard().getStrategy().getRawPosition
                    (mCurrentAdvertisedPosition);
            getWarehouse().toggleLike(rawPosition, true);
        }

        @Override
        public void onCommentClicked() {
            UserPhotoItem photoItem = getWarehouse().getPagerAdBoard()
                    .getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
            CommentsActivity.startActivity(getActivity(), photoItem.getUserId(),
                    photoItem.getId(), null);
        }

        @Override
        public void onNextArrowClicked() {
            // No bounds check here; the arrows are hidden at either end, which keeps the position
            // in range.
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1,
                    true);
        }

        @Override
        public void onPreviousArrowClicked() {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1,
                    true);
        }
    };

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentPhotoPagerBinding.inflate(inflater, container, false);
        // The binding and listener exist only after this runs, and every other method that touches
        // mBinding relies on that.
        mBinding.setListener(mListener);
        return mBinding.getRoot();
    }

    @Override
    protected void hideControllers() {
        super.hideControllers();
        mBinding.llController.setVisibility(View.GONE);
    }

    @Override
    protected void displayControllers() {
        super.displayControllers();
        mBinding.llController.setVisibility(View.VISIBLE);
    }

    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();
        // The arrows stay hidden while loading and reappear in hideLoadingIndicator.
        mBinding.ivPagerNext.setVisibility(View.GONE);
        mBinding.ivPagerPrev.setVisibility(View.GONE);
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderForPosition(int position) {
        AdStrategy<UserPhotoItem> photoAlbumStrategy = getWarehouse().getPagerAdBoard().getStrategy();
        UserPhotoItem photoItem;
        try {
            photoItem = photoAlbumStrategy.getItemAtPosition(position);
        } catch (IndexOutOfBoundsException e) {
            mViewPager.setCurrentItem(0);
            return;
        }
        mBinding.setPhoto(photoItem);
        mBinding.executePendingBindings();

        // Arrow visibility uses the current pager position, not the position parameter; with 5
        // pages, page 0 hides prev and page 4 hides next.
        if (mCurrentAdvertisedPosition == 0) {
            mBinding.ivPagerPrev.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
        }

        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy()
                .getCount() - 1) {
            mBinding.ivPagerNext.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPhotoLikeToggled(int position) {
        // The position is a raw photo index; only a toggle on the displayed photo refreshes the
        // binding.
        if (position == getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition)) {
            mBinding.notifyChange();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        setNavigatorArrows();
    }


    private void setNavigatorArrows() {
        if (mCurrentAdvertisedPosition == 0) {
            mBinding.ivPagerPrev.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
        }

        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy()
                .getCount() - 1) {
            mBinding.ivPagerNext.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseClicked() {
        // On the last page it moves back; otherwise forward. For example, with 3 pages, closing
        // page 2 goes to page 1 and closing page 0 goes to page 1.
        if (mCurrentAdvertisedPosition == (getWarehouse().getPagerAdBoard().getStrategy()
                .getCount() - 1)) {
            mListener.onPreviousArrowClicked();
        } else {
            mListener.onNextArrowClicked();
        }
    }

    public interface PhotoPagerEventListener {
        void onToggleLikeClicked();

        void onCommentClicked();

        void onNextArrowClicked();

        void onPreviousArrowClicked();
    }

}

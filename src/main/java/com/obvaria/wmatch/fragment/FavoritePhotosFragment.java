/*
 * Shows favourite photos in a paginated grid whose column count comes from an integer resource. A
 * favourite-photos warehouse from the application factory supplies the ad board behind the
 * adapter, and each cell binds one photo through data binding. Tapping a cell opens the
 * favourite-photo gallery, passing the cell's adapter position after converting it with the ad
 * board strategy's getRawPosition.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.photogallery.FavoritePhotosActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemUserPhotoBinding;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.warehouse.FavoritePhotosWarehouse;

public class FavoritePhotosFragment extends ObvaRiaRecyclerViewPaginatedFragment {
    private FavoritePhotosWarehouse<UserPhotoItem> mWarehouse;
    private FavoritePhotoItemAdapter mFavoritePhotoItemAdapter;

    public static FavoritePhotosFragment newInstance() {
        return new FavoritePhotosFragment();
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so it fits the declared return type; a new
     * manager is built on every call.
     */
    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    protected FavoritePhotoItemAdapter getAdapter() {
        // Lazily built on the cached warehouse's ad board and reused afterwards.
        if (mFavoritePhotoItemAdapter == null) {
            mFavoritePhotoItemAdapter = new FavoritePhotoItemAdapter(getWarehouse().getAdBoard());
        }
        return mFavoritePhotoItemAdapter;
    }

    @Override
    public FavoritePhotosWarehouse<UserPhotoItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getFavoritePhotosWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.drawer_favourites;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_favorites;
    }

    public class FavoritePhotoItemAdapter extends VLRecyclerViewPaginatedAdapter<UserPhotoItem> {
        public FavoritePhotoItemAdapter(ListAdBoard<UserPhotoItem> adBoard) {
            super(getActivity(), adBoard);
        }

        /**
         * Must stay consistent with the GridLayoutManager that the fragment's getLayoutManager
         * returns.
         */
        @Override
        public int getLayoutManagerType() {
            // grid layout manager type
            return 1;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            UserPhotoItemViewHolder userPhotoItemViewHolder = (UserPhotoItemViewHolder) holder;
            final UserPhotoItem item = getItem(position);

            // Each bind replaces the click listener, and the listener captures the position from
            // this bind.
            userPhotoItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is converted to a raw position through the ad board's
                    // strategy before the gallery is started with it.
                    FavoritePhotosActivity.startActivity(getActivity(), getWarehouse().getAdBoard().getStrategy().getRawPosition(position));
                }
            });
            userPhotoItemViewHolder.getBinding().setUserPhoto(item);
            // Forces the binding now so a recycled cell shows its new photo right away.
            userPhotoItemViewHolder.getBinding().executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemUserPhotoBinding inflatedBinding = ItemUserPhotoBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            UserPhotoItemViewHolder viewHolder = new UserPhotoItemViewHolder(inflatedBinding);
            return viewHolder;
        }

        /**
         * Holds the inflated binding and hands it to onBindItemViewHolder through getBinding.
         */
        class UserPhotoItemViewHolder extends RecyclerView.ViewHolder {
            private ItemUserPhotoBinding binding;

            UserPhotoItemViewHolder(ItemUserPhotoBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            ItemUserPhotoBinding getBinding() {
                return binding;
            }
        }
    }
}

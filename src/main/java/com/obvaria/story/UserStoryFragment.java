/*
 * Shows one user's stories in a paginated grid backed by a UserStoryWarehouse, which the app's
 * factory returns for the user ID from the arguments. The inner adapter asks the warehouse whether
 * the viewer owns the list, and that answer picks the item layout, the views the holder looks up
 * and the fields that are filled. A tap opens UserStoryPagerActivity at the tapped story's raw
 * position, with ad slots left out through the ad board strategy. onDataRefreshed redraws the grid
 * only for refreshes of this fragment's own warehouse.
 */
package com.obvaria.story;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.StoryItem;
import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

public class UserStoryFragment extends ObvaRiaRecyclerViewPaginatedFragment implements WarehouseListener {
    private static final String PARAM_USERID = "userid";

    private String mUserId;
    private UserStoryRecyclerViewAdapter mAdapter;
    private UserStoryWarehouse mWarehouse;

    public static UserStoryFragment newInstance(String userId) {
        UserStoryFragment fragment = new UserStoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USERID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_story;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_story_list));
    }

    @Override
    protected void onExtractArguments(Bundle data) {
        mUserId = data.getString(PARAM_USERID);
    }

    @Override
    protected VLRecyclerViewPaginatedAdapter getAdapter() {
        // Created lazily and then reused, so every caller gets the same adapter.
        if (mAdapter == null) {
            mAdapter = new UserStoryRecyclerViewAdapter();
        }

        return mAdapter;
    }

    @Override
    protected int getEmptyIconId() {
        // 0 is Android's null resource ID; no empty-state icon, text or button text is supplied.
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // Other warehouses this fragment listens to are ignored; only its own refresh redraws the
        // grid.
        if (warehouse == getWarehouse()) {
            getWarehouse().isOwner();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public UserStoryWarehouse getWarehouse() {
        // Cached after the first call; mUserId must already be extracted from the arguments, since
        // the factory lookup is keyed by it.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getStoryListUserWarehouseFactory().getInstance(mUserId);
        }

        return mWarehouse;
    }

    private class UserStoryRecyclerViewAdapter extends VLRecyclerViewPaginatedAdapter<StoryItem> {
        public UserStoryRecyclerViewAdapter() {
            // Calls getWarehouse() while the adapter is being built, so the arguments have to be
            // read before getAdapter() is first called.
            super(UserStoryFragment.this.getActivity(), UserStoryFragment.this.getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The layout follows isOwner() rather than viewType. The holder looks up views by the
            // same test, so isOwner() must not change between creating and binding a holder, or
            // the fields for the other mode stay null.
            if (getWarehouse().isOwner()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_list_user, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_list, parent, false);
            }
            return new UserStoryViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            UserStoryViewHolder viewHolder = (UserStoryViewHolder) holder;
            StoryItem item = getItem(position);
            viewHolder.mThumbnail.setImageUrl(item.getThumbnailUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mLikeCount.setText(getString(R.string.format_number, item.getLikeCount()));

            // The lock shows only to non-owners of a locked story, and the play icon is its
            // inverse. A locked story seen by another user shows the lock and hides play. Its
            // owner sees play and no lock.
            viewHolder.mLockIcon.setVisibility(item.isLocked() && !getWarehouse().isOwner() ? View.VISIBLE : View.GONE);
            viewHolder.mPlayIcon.setVisibility(viewHolder.mLockIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            if (getWarehouse().isOwner()) {
                viewHolder.mPlayCount.setText(getString(R.string.format_number, item.getWatchCount()));
            } else {
                viewHolder.mProfilePhoto.setImageUrl(item.getProfileImageUrl(), VLCoreApplication.getInstance().getImageLoader());
                viewHolder.mUserName.setText(item.getDisplayName());
            }

            // position is captured at bind time and mapped through the ad strategy to the story's
            // raw index when the item is tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserStoryPagerActivity.start(getContext(), mUserId, getWarehouse()
                            .getAdBoard().getStrategy().getRawPosition(position));
                }
            });
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        /**
         * Which fields are set depends on isOwner(): owners get mPlayCount, and everyone else gets
         * mProfilePhoto and mUserName.
         */
        class UserStoryViewHolder extends RecyclerView.ViewHolder {
            NetworkImageView mThumbnail;
            ImageView mPlayIcon;
            ImageView mLockIcon;
            TextView mLikeCount;
            TextView mPlayCount;
            CircularNetworkImageView mProfilePhoto;
            TextView mUserName;

            public UserStoryViewHolder(View itemView) {
                super(itemView);
                mThumbnail = itemView.findViewById(R.id.niv_thumbnail);
                mPlayIcon = itemView.findViewById(R.id.iv_play_icon);
                mLockIcon = itemView.findViewById(R.id.iv_lock_icon);
                mLikeCount = itemView.findViewById(R.id.tv_like_count);
                if (getWarehouse().isOwner()) {
                    mPlayCount = itemView.findViewById(R.id.tv_play_count);
                } else {
                    mProfilePhoto = itemView.findViewById(R.id.cniv_profile_photo);
                    mUserName = itemView.findViewById(R.id.tv_user_name);
                    // The avatar drawable is shown until, or in place of, the network profile
                    // image.
                    mProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
                }
            }
        }
    }
}

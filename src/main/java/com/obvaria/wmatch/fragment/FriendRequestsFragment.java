/*
 * Lists pending friend requests in a paginated RecyclerView and lets the user accept or decline
 * each one, or open the sender's profile. Data comes from a FriendRequestsWarehouse that is
 * fetched once from the application's factory and cached. The adapter is built from that
 * warehouse's ad board, so the first getAdapter call also creates the warehouse. Every row's data
 * binding gets the one shared mListener, and its callbacks forward to the same cached warehouse or
 * open a profile. When the list is empty, the inherited empty screen offers a button that opens
 * MeetNewFriendsActivity.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.FriendRequestItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemFriendRequestBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.OnlineIconUtils;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.warehouse.FriendRequestsWarehouse;

public class FriendRequestsFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private FriendRequestsWarehouse<FriendRequestItem> mWarehouse;
    private FriendRequestItemAdapter mFriendRequestItemAdapter;
    /**
     * One instance serves every row: it is handed to each binding in onCreateItemViewHolder, and
     * its accept and decline callbacks go through getWarehouse(), which is the same warehouse the
     * list reads from.
     */
    private FriendRequestItemEventListener mListener = new FriendRequestItemEventListener() {
        @Override
        public void onFriendRequestAccepted(FriendRequestItem item) {
            getWarehouse().acceptFriendRequest(item, false);
        }

        @Override
        public void onFriendRequestDeclined(FriendRequestItem item) {
            getWarehouse().declineFriendRequest(item, false);
        }

        @Override
        public void onItemClicked(FriendRequestItem item) {
            // Opens the profile using both the id and the username carried by the tapped request.
            ABManager.startProfileActivity(getActivity(), item.getUserId(), item.getUsername());
        }
    };

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        // With CLEAR_TOP, if MeetNewFriendsActivity is already in the task, the activities above
        // it are finished and that instance comes to the front, so repeated taps do not stack
        // copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.drawer_friends;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.friend_requests_empty_page;
    }

    @Override
    protected FriendRequestItemAdapter getAdapter() {
        // Created on first use and then reused. Because it calls getWarehouse(), the adapter is
        // tied to the ad board of the cached warehouse.
        if (mFriendRequestItemAdapter == null) {
            mFriendRequestItemAdapter = new FriendRequestItemAdapter(getWarehouse().getAdBoard());
        }
        return mFriendRequestItemAdapter;
    }

    @Override
    public FriendRequestsWarehouse<FriendRequestItem> getWarehouse() {
        if (mWarehouse == null) {
            // Fetched once per fragment instance and kept, so the listener, the adapter and the
            // list all share one warehouse.
            mWarehouse = ObvaRiaApplication.getInstance().getFriendRequestsWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    public class FriendRequestItemAdapter extends VLRecyclerViewPaginatedAdapter<FriendRequestItem> {


        public FriendRequestItemAdapter(ListAdBoard<FriendRequestItem> adBoard) {
            // Receives whatever getActivity() returns at construction. Since getAdapter creates it
            // lazily, the fragment needs to be attached by the time of that first call.
            super(getActivity(), adBoard);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            FriendRequestItemViewHolder friendHolder = (FriendRequestItemViewHolder) holder;
            FriendRequestItem item = getItem(position);
            friendHolder.mBinding.setFriendRequest(item);
            // Builds the status icon from the item's icon and colour. The radius comes from a
            // dimension resource, already converted to pixels by getDimension.
            Drawable image = OnlineIconUtils.getOnlineIconDrawable(
                    getContext(),
                    item.getOnlineIcon(),
                    item.getOnlineIconColor(),
                    getResources().getDimension(R.dimen.online_icon_radius_line)
            );
            // On API 17 and above, the relative variant puts the icon on the end side, which is
            // left of the name in right-to-left layouts. Older versions only have the absolute
            // call, which places it on the right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                friendHolder.mBinding.tvUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,image, null);
            }else{
                friendHolder.mBinding.tvUsername.setCompoundDrawablesWithIntrinsicBounds(null,null,image, null);
            }
            // Applies the binding at once rather than on the next frame, so a recycled row does
            // not briefly show the previous request.
            friendHolder.mBinding.executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
            ItemFriendRequestBinding b = ItemFriendRequestBinding.inflate(LayoutInflater.from(getActivity()), viewGroup, false);
            // The listener is set once per created holder, not on every bind, because it is the
            // same object for all rows.
            b.setListener(mListener);
            return new FriendRequestItemViewHolder(b);
        }

        public class FriendRequestItemViewHolder extends RecyclerView.ViewHolder {

            private final ItemFriendRequestBinding mBinding;

            public FriendRequestItemViewHolder(ItemFriendRequestBinding b) {
                super(b.getRoot());
                mBinding = b;
            }
        }

    }

    public static FriendRequestsFragment newInstance(){
        return new FriendRequestsFragment();
    }

    /**
     * Row actions raised by the item layout's binding and handled by mListener above.
     */
    public interface FriendRequestItemEventListener {
        void onFriendRequestAccepted(FriendRequestItem item);
        void onFriendRequestDeclined(FriendRequestItem item);
        void onItemClicked(FriendRequestItem item);
    }
}

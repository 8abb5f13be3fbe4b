/*
 * Shows the paginated list of pending gifts and wires each row's buttons to the warehouse, which
 * sends the answer and removes the row once the server confirms it. The warehouse and the adapter
 * are each created lazily and then kept, and the adapter's constructor asks for the warehouse's ad
 * board. Whichever of the two is requested first, the warehouse is therefore built before the
 * adapter uses it. Answers come back through onGiftAnswered, which reports an accepted gift and
 * rechecks whether the list is now empty.
 */
package com.obvaria.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.PendingGiftItem;
import com.obvaria.model.builder.PendingGiftItemBuilder;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.warehouse.helper.GiftHelper;

/**
 * The gifts waiting for an answer: who sent which gift, with what words and when, and buttons to
 * accept or decline it. An accepted gift is announced so the inbox and the profile count it.
 */
public class PendingGiftsFragment extends ObvaRiaRecyclerViewPaginatedFragment implements PendingGiftsWarehouse.PendingGiftsWarehouseListener {

    private static final String TAG = "PendingGiftsFragment";

    /**
     * Created on first use by getWarehouse and reused for the fragment's life, so the adapter and
     * the button listeners all act on the same list.
     */
    private PendingGiftsWarehouse mWarehouse;
    private PendingGiftAdapter mAdapter;

    public static PendingGiftsFragment newInstance() {
        return new PendingGiftsFragment();
    }

    /**
     * The builder given here turns each JSON entry of a page into a PendingGiftItem.
     */
    @Override
    public PendingGiftsWarehouse getWarehouse() {
        // One list per screen, kept alive by this fragment's reference.
        if (mWarehouse == null) {
            mWarehouse = new PendingGiftsWarehouse(new PendingGiftItemBuilder());
        }
        return mWarehouse;
    }

    @Override
    protected PendingGiftAdapter getAdapter() {
        // Built once; its constructor calls getWarehouse, so asking for the adapter also creates
        // the warehouse when needed.
        if (mAdapter == null) {
            mAdapter = new PendingGiftAdapter();
        }
        return mAdapter;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // A fresh manager on every call, so callers must not expect the same instance back.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.pending_gifts_empty;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ic_gift_placeholder;
    }

    @Override
    protected int getEmptyButtonTextId() {
        // No resource id is given for the empty-state button, and its click handler below does
        // nothing.
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    /**
     * Called by the warehouse after each server answer, but not after a network error, when this
     * fragment is among its listeners.
     */
    @Override
    public void onGiftAnswered(boolean accepted, boolean success) {
        // Only a confirmed acceptance is reported; a declined gift or a refused answer adds
        // nothing to the received count.
        if (success && accepted && getActivity() != null) {
            GiftHelper.onGiftReceiveConfirmed(getActivity());
        }
        // The row has already been removed when success is true, so this shows the empty screen
        // once the last pending gift is answered; it is skipped when the view is gone.
        if (getView() != null) {
            checkEmptyScreen();
        }
    }

    private class PendingGiftAdapter extends VLRecyclerViewPaginatedAdapter<PendingGiftItem> {

        PendingGiftAdapter() {
            // The ad board shares the warehouse's gift list, which lets the base adapter place ads
            // among the gift rows.
            super(getActivity(), getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_gift, parent, false);
            return new PendingGiftViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PendingGiftViewHolder viewHolder = (PendingGiftViewHolder) holder;
            // The gift is captured here, so the buttons below answer the gift this row showed when
            // it was bound, not whatever later moves into its position.
            final PendingGiftItem gift = getItem(position);

            viewHolder.mNivSenderPhoto.setDefaultImageResId(R.drawable.user_avatar);
            viewHolder.mNivSenderPhoto.setImageUrl(gift.getSenderPhotoUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mNivGift.setDefaultImageResId(R.drawable.ic_gift_placeholder);
            viewHolder.mNivGift.setImageUrl(gift.getGiftImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mTvSenderName.setText(gift.getSenderDisplayName());
            viewHolder.mIvVerified.setVisibility(gift.isSenderVerified() ? View.VISIBLE : View.GONE);
            viewHolder.mIvSubscribed.setVisibility(gift.isSenderSubscribed() ? View.VISIBLE : View.GONE);
            viewHolder.mTvText.setText(gift.getText());
            viewHolder.mTvDate.setText(gift.getDate());

            viewHolder.mNivSenderPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the sender's photo opens the sender's profile by id and username.
                    ABManager.startProfileActivity(getActivity(), gift.getSenderId(), gift.getSenderUsername());
                }
            });
            viewHolder.mTvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row stays until the server confirms; the warehouse removes it on success
                    // and then calls onGiftAnswered.
                    getWarehouse().acceptGift(gift);
                }
            });
            viewHolder.mTvDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getWarehouse().declineGift(gift);
                }
            });
        }
    }

    /**
     * Holds every view of one pending-gift row, so binding does not look views up again for each
     * item.
     */
    static class PendingGiftViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView mNivSenderPhoto;
        final NetworkImageView mNivGift;
        final TextView mTvSenderName;
        final ImageView mIvVerified;
        final ImageView mIvSubscribed;
        final TextView mTvText;
        final TextView mTvDate;
        final TextView mTvAccept;
        final TextView mTvDecline;

        PendingGiftViewHolder(View view) {
            super(view);
            mNivSenderPhoto = (NetworkImageView) view.findViewById(R.id.niv_sender_photo);
            mNivGift = (NetworkImageView) view.findViewById(R.id.niv_gift);
            mTvSenderName = (TextView) view.findViewById(R.id.tv_sender_name);
            mIvVerified = (ImageView) view.findViewById(R.id.iv_verify_badge);
            mIvSubscribed = (ImageView) view.findViewById(R.id.iv_vip_badge);
            mTvText = (TextView) view.findViewById(R.id.tv_gift_text);
            mTvDate = (TextView) view.findViewById(R.id.tv_gift_date);
            mTvAccept = (TextView) view.findViewById(R.id.tv_accept);
            mTvDecline = (TextView) view.findViewById(R.id.tv_decline);
        }
    }
}

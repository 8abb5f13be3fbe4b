/*
 * Shows the shared RedemptionHistoryWarehouse through a paginated adapter built over that
 * warehouse's ad board, so rows follow the warehouse's list in the order it keeps them. Binding
 * turns each item's processed flag into a status label and a colour.
 */
package com.obvaria.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.RedemptionHistoryItem;
import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.view.NetworkImageView;

/**
 * The user's redemptions, the waiting ones first, each marked pending or done.
 */
public class RedemptionHistoryFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private static final String TAG = "RedemptionHistoryFragment";

    private RedemptionHistoryWarehouse mWarehouse;
    private RedemptionHistoryAdapter mAdapter;

    public static RedemptionHistoryFragment newInstance() {
        return new RedemptionHistoryFragment();
    }

    @Override
    public RedemptionHistoryWarehouse getWarehouse() {
        if (mWarehouse == null) {
            // The instance lives in the application's factory until the warehouse's selfDestruct
            // removes it.
            mWarehouse = ObvaRiaApplication.getInstance().getRedemptionHistoryWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    protected RedemptionHistoryAdapter getAdapter() {
        // Created on first use. The constructor passes getActivity() and the warehouse's ad board,
        // so a call before the fragment is attached would pass a null activity.
        if (mAdapter == null) {
            mAdapter = new RedemptionHistoryAdapter();
        }
        return mAdapter;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.redemption_history_empty;
    }

    @Override
    protected int getEmptyIconId() {
        // Returns 0 instead of a drawable id, unlike the empty state of the gift list.
        return 0;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    private class RedemptionHistoryAdapter extends VLRecyclerViewPaginatedAdapter<RedemptionHistoryItem> {

        RedemptionHistoryAdapter() {
            super(getActivity(), getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redemption_history, parent, false);
            return new RedemptionViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            RedemptionViewHolder viewHolder = (RedemptionViewHolder) holder;
            RedemptionHistoryItem item = getItem(position);
            // Set before the URL on every bind, so a reused holder starts from the placeholder
            // rather than from another row's picture.
            viewHolder.mNivImage.setDefaultImageResId(R.drawable.ic_gift_placeholder);
            viewHolder.mNivImage.setImageUrl(item.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mTvTitle.setText(item.getName());
            viewHolder.mTvSubheader.setText(item.getSubText());
            // Done and waiting redemptions differ in label and colour.
            viewHolder.mTvStatus.setText(item.isProcessed() ? R.string.redemption_processed : R.string.pending);
            // Both branches set a colour, so a reused holder never keeps the colour of its
            // previous row; a processed item gets redemption_processed in verification_text_color.
            viewHolder.mTvStatus.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), item.isProcessed()
                    ? R.color.verification_text_color : R.color.verification_pending_text_color));
        }
    }

    static class RedemptionViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView mNivImage;
        final TextView mTvTitle;
        final TextView mTvSubheader;
        final TextView mTvStatus;

        RedemptionViewHolder(View view) {
            super(view);
            // The four views are found once per holder, and onBindItemViewHolder only sets their
            // contents.
            mNivImage = (NetworkImageView) view.findViewById(R.id.niv_redemption_image);
            mTvTitle = (TextView) view.findViewById(R.id.tv_redemption_title);
            mTvSubheader = (TextView) view.findViewById(R.id.tv_redemption_subheader);
            mTvStatus = (TextView) view.findViewById(R.id.tv_redemption_status);
        }
    }
}

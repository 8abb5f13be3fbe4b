/*
 * Loads gifts through a shared RedeemGiftsWarehouse and lists them with an adapter over that
 * warehouse's ad board; the header text and the button follow the warehouse's points and gift
 * list. A tap calls redeemGifts on the warehouse, which answers through onGiftsRedeemed, or with
 * null after a network error. On success the warehouse stores the new points and asks for a fresh
 * list before it calls back. The mRedeeming flag ties the two paths together: from the tap until
 * the answer, header updates change only the points text and leave the button as the tap set it.
 */
package com.obvaria.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewFragment;
import com.obvaria.model.RedeemGiftItem;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.warehouse.base.Warehouse;

/**
 * The received gifts that can be exchanged for points, with the user's points and one button that
 * exchanges them all. Points are spent on offers, so a successful exchange opens the offers.
 */
public class RedeemGiftsFragment extends ObvaRiaRecyclerViewFragment implements RedeemGiftsWarehouse.RedeemGiftsWarehouseListener {

    private static final String TAG = "RedeemGiftsFragment";

    private RedeemGiftsWarehouse mWarehouse;
    private RedeemGiftItemAdapter mAdapter;
    private TextView mTvPoints;
    private Button mButtonRedeem;
    /**
     * True from a tap on the button until onGiftsRedeemed runs; updateHeader leaves the button
     * alone while it is set.
     */
    private boolean mRedeeming;

    public static RedeemGiftsFragment newInstance() {
        return new RedeemGiftsFragment();
    }

    @Override
    public RedeemGiftsWarehouse getWarehouse() {
        if (mWarehouse == null) {
            // The factory's instance is shared, and the warehouse's selfDestruct removes it from
            // the factory again.
            mWarehouse = ObvaRiaApplication.getInstance().getRedeemGiftsWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    protected RedeemGiftItemAdapter getAdapter() {
        // Built lazily; its constructor reads the warehouse's ad board.
        if (mAdapter == null) {
            mAdapter = new RedeemGiftItemAdapter();
        }
        return mAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redeem_gifts;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.redeem_gifts_empty;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ic_gift_placeholder;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTvPoints = (TextView) view.findViewById(R.id.tv_points);
        mButtonRedeem = (Button) view.findViewById(R.id.button_redeem);
        mButtonRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send the exchange twice.
                mRedeeming = true;
                mButtonRedeem.setEnabled(false);
                mButtonRedeem.setText(R.string.processing);
                getWarehouse().redeemGifts();
            }
        });
        // Fills the header at once, so values the warehouse already holds show without waiting for
        // a refresh.
        updateHeader();
        return view;
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // Refreshes of any other warehouse leave the header alone.
        if (warehouse == getWarehouse()) {
            updateHeader();
        }
    }

    /**
     * The points so far, and the button with the points an exchange brings; nothing to exchange
     * leaves it disabled.
     */
    private void updateHeader() {
        // A refresh can arrive before onCreateView has found the views; the header is then filled
        // by the call at the end of onCreateView.
        if (mTvPoints == null) {
            return;
        }
        RedeemGiftsWarehouse warehouse = getWarehouse();
        mTvPoints.setText(getString(R.string.redeem_gifts_points, warehouse.getPoints()));
        if (!mRedeeming) {
            // The sum of count times price over all gifts: 3 gifts priced "5" and 2 priced "10"
            // give 3·5 + 2·10 = 35, and a price that is no number adds 0.
            int redeemablePoints = warehouse.getRedeemablePoints();
            mButtonRedeem.setText(getString(R.string.redeem_gifts_button, redeemablePoints));
            // Enabled by the board's raw count, not by the points, so a list whose prices are no
            // numbers shows 0 on the button yet can still be exchanged.
            mButtonRedeem.setEnabled(warehouse.getAdBoard().getStrategy().getRawCount() > 0);
        }
    }

    @Override
    public void onGiftsRedeemed(JSONObject response) {
        // Cleared before updateHeader at the end, so that call restores the button's text and
        // enabled state.
        mRedeeming = false;
        // Null is what the warehouse forwards after a network error.
        if (response == null) {
            Utils.showToast(getContext(), getString(R.string.Error_error_occured));
        } else {
            // The server's message is shown whether or not the exchange succeeded.
            String flash = response.optString("flash");
            if (!TextUtils.isEmpty(flash)) {
                Utils.showToast(getContext(), flash);
            }
            // The answer can come after the fragment has left its activity, and then the offers
            // are not opened.
            if (response.optBoolean("success") && getActivity() != null) {
                OffersActivity.start(getActivity());
            }
        }
        // On success the warehouse stored the new points before calling back, so they show here.
        updateHeader();
    }

    /**
     * One row per kind of gift: its picture, name, how many there are and what each brings.
     */
    private class RedeemGiftItemAdapter extends VLRecyclerViewAdapter<RedeemGiftItem> {

        RedeemGiftItemAdapter() {
            super(getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_gift, parent, false);
            return new RedeemGiftViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            RedeemGiftViewHolder viewHolder = (RedeemGiftViewHolder) holder;
            RedeemGiftItem item = getItem(position);
            // Set on every bind, before the URL, because holders are reused for other rows.
            viewHolder.mNivGift.setDefaultImageResId(R.drawable.ic_gift_placeholder);
            viewHolder.mNivGift.setImageUrl(item.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mTvName.setText(item.getName());
            // The price is shown as the item's string and is not parsed here, unlike in
            // getRedeemablePoints.
            viewHolder.mTvCount.setText(getString(R.string.gift_count, item.getCount()));
            viewHolder.mTvPrice.setText(getString(R.string.redeem_gift_price, item.getPrice()));
        }
    }

    static class RedeemGiftViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView mNivGift;
        final TextView mTvName;
        final TextView mTvCount;
        final TextView mTvPrice;

        RedeemGiftViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, so binding only sets their contents.
            mNivGift = (NetworkImageView) view.findViewById(R.id.niv_gift);
            mTvName = (TextView) view.findViewById(R.id.tv_gift_name);
            mTvCount = (TextView) view.findViewById(R.id.tv_gift_count);
            mTvPrice = (TextView) view.findViewById(R.id.tv_gift_price);
        }
    }
}

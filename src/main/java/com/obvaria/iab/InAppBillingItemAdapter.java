/*
 * Shows purchasable billing items as a single-choice list in a RecyclerView, fed by a ListAdBoard
 * through the base adapter. Items marked highlighted get a separate layout; both layouts are held
 * by one view holder type. Binding fills in the title with a formatted price, a total-payment line
 * and the promotion text. It also syncs a radio button with the one checked position stored in the
 * adapter. Checking a row updates that position and schedules a refresh of the previously checked
 * row, and getCheckedSubscriptionPosition hands the selection to the caller.
 */
package com.obvaria.iab;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemSubscriptionBinding;
import com.obvaria.social.databinding.ItemSubscriptionHighlightedBinding;

import java.util.Locale;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;

public class InAppBillingItemAdapter<T extends ObvaRiaInAppBillingModel> extends VLRecyclerViewAdapter<T> {
    private static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    private static final int ITEM_VIEW_TYPE_HIGHLIGHTED = 1;

    private LayoutInflater mLayoutInflater;
    /**
     * Starts at 0, so the first row shows as checked until the user picks another.
     */
    private int mCheckedSubscriptionPosition;

    public InAppBillingItemAdapter(Context context, ListAdBoard<T> adBoard) {
        super(adBoard);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getItemViewTypeAtPosition(int position) {
        return ((ObvaRiaInAppBillingModel) getItem(position)).isHighlighted() ? ITEM_VIEW_TYPE_HIGHLIGHTED : ITEM_VIEW_TYPE_DEFAULT;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final InAppBillingViewHolder viewHolder = (InAppBillingViewHolder) holder;
        ObvaRiaInAppBillingModel billingItem = (ObvaRiaInAppBillingModel) getItem(position);

        String title = billingItem.getTitle();

        // Replaces the :price placeholder with the currency icon followed by the amount, formatted
        // to two decimals in an English locale so the decimal separator is always a dot. If
        // computing or formatting the divided amount throws, the undivided amount is used instead.
        if (title.contains(":price")) {
            try {
                String replaced = title.replace(":price", billingItem.getPriceCurrencyIcon() + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(billingItem.getPriceAmount() / billingItem.getPriceDivider())));

                title = replaced;
            } catch (Exception e) {
                String replaced = title.replace(":price", billingItem.getPriceCurrencyIcon() + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(billingItem.getPriceAmount())));

                title = replaced;
            }
        }

        viewHolder.mTvTitle.setText(title);

        // The resource string marks the spot for the price with a vertical bar.
        final String totalPayment = VLCoreApplication.getInstance().getString(R.string.total_payment).replace("|", billingItem.getPrice());
        viewHolder.mTvPrice.setText(totalPayment);
        viewHolder.mTvPromotion.setText(billingItem.getPromotion());
        // The listener is detached before setChecked so that setting the state of a recycled view
        // does not fire the listener from its earlier binding and move the selection.
        viewHolder.mRbSubscription.setOnCheckedChangeListener(null);
        viewHolder.mRbSubscription.setChecked(position == mCheckedSubscriptionPosition);
        viewHolder.mRbSubscription.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored. The old row is cleared by being refreshed and rebound,
                // where the position comparison above now makes it unchecked.
                if (isChecked) {
                    final int oldCheckedPosition = mCheckedSubscriptionPosition;
                    mCheckedSubscriptionPosition = position;
                    // The refresh is posted to the current thread's looper, so it runs after this
                    // check-change callback returns rather than inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChanged(oldCheckedPosition);
                        }
                    });
                }
            }
        });

        viewHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioButton.toggle only checks and never unchecks, so tapping a row that is
                // already selected leaves it selected.
                viewHolder.mRbSubscription.toggle();
            }
        });

        // Applies the data-binding changes now, so the row is drawn with this item's data rather
        // than on the next frame.
        viewHolder.binding.executePendingBindings();
    }

    public int getCheckedSubscriptionPosition() {
        return mCheckedSubscriptionPosition;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The two bindings are different generated classes, so each has its own holder
        // constructor.
        if (viewType == ITEM_VIEW_TYPE_HIGHLIGHTED) {
            ItemSubscriptionHighlightedBinding binding = ItemSubscriptionHighlightedBinding.inflate(mLayoutInflater, parent, false);
            return new InAppBillingViewHolder(binding);
        }
        ItemSubscriptionBinding binding = ItemSubscriptionBinding.inflate(mLayoutInflater, parent, false);
        return new InAppBillingViewHolder(binding);
    }

    /**
     * Both constructors copy same-named views into common fields, so onBindItemViewHolder works
     * the same for either layout.
     */
    private class InAppBillingViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, mTvPrice, mTvPromotion;
        private RadioButton mRbSubscription;
        /**
         * Kept as the common binding type, for getRoot and executePendingBindings.
         */
        private ViewDataBinding binding;

        public InAppBillingViewHolder(ItemSubscriptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.mTvTitle = binding.tvTitle;
            this.mTvPrice = binding.tvPrice;
            this.mTvPromotion = binding.tvPromotion;
            this.mRbSubscription = binding.rbSubscription;
        }

        public InAppBillingViewHolder(ItemSubscriptionHighlightedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.mTvTitle = binding.tvTitle;
            this.mTvPrice = binding.tvPrice;
            this.mTvPromotion = binding.tvPromotion;
            this.mRbSubscription = binding.rbSubscription;
        }
    }
}

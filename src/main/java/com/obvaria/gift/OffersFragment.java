/*
 * Lists the offers held by a shared OffersWarehouse, lets a verified user highlight one offer and
 * redeem it with one button, and sends unverified users to verification. Each refresh calls
 * onDataRefreshed, which copies the verification, button and history flags into fields, restyles
 * the button and redraws the list. A row click stores the chosen offer id; the button passes it to
 * selectOffer, and the answer comes back through onOfferSelected. The adapter and warehouse are
 * built lazily by their getters, while onResume and the click handler read mWarehouse directly, so
 * getWarehouse must have run before them.
 */
package com.obvaria.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewFragment;
import com.obvaria.gift.verification.GiftVerificationActivity;
import com.obvaria.model.OfferItem;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * A fragment representing a list of offers.
 */
public class OffersFragment extends ObvaRiaRecyclerViewFragment implements WarehouseListener, OffersWarehouse.OffersWarehouseListener {

    private OfferItemRecyclerViewAdapter mAdapter;
    private OffersWarehouse mWarehouse;
    private Button buttonGet;
    private TextView tvVerifyFirst;
    /**
     * Latest verification flag from the warehouse; it decides whether rows can be selected, how
     * they are coloured and what the button does.
     */
    private boolean userVerified;
    /**
     * Latest button flag from the warehouse; it is checked only in onDataRefreshed, so a row click
     * can still enable the button.
     */
    private boolean buttonEnabled;
    /**
     * Id of the highlighted offer, or null; set by a row click and cleared by the adapter's
     * resetSelectedPosition.
     */
    private String selectedOfferId;
    /**
     * Stays false until a refresh reports history; it decides whether the history menu item is
     * shown.
     */
    private boolean mRedemptionHistoryEnabled = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the history item cannot appear.
        setHasOptionsMenu(true);
    }

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public OfferItemRecyclerViewAdapter getAdapter() {
        // The adapter's constructor calls getWarehouse, so building the adapter also creates the
        // warehouse.
        if (mAdapter == null) {
            mAdapter = new OfferItemRecyclerViewAdapter();
        }

        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInitialized is true only when offers are already loaded, so a warehouse with an empty
        // list is not refreshed here.
        if (mWarehouse.isInitialized()) {
            mWarehouse.refreshData();
        }
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    @Override
    public OffersWarehouse getWarehouse() {
        if (mWarehouse == null) {
            // The instance is shared through the application's factory; the warehouse's
            // selfDestruct removes it there, so a later call can get a new one.
            mWarehouse = ObvaRiaApplication.getInstance().getOffersWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_offers, menu);
        // The item is only ever made visible here; once a refresh sets the flag, its
        // invalidateOptionsMenu call rebuilds the menu through this method.
        if (mRedemptionHistoryEnabled) {
            MenuItem item = menu.findItem(R.id.menu_offer_history);
            item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_offer_history:
                RedemptionHistoryActivity.start(getContext());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offers;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId, which must hold tv_verify_first and
        // button_get_it for the lookups below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvVerifyFirst = (TextView) view.findViewById(R.id.tv_verify_first);
        buttonGet = (Button) view.findViewById(R.id.button_get_it);
        buttonGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verified users lock the button on "processing" until the answer arrives;
                // unverified users are sent to the verification screen instead.
                if (userVerified) {
                    buttonGet.setEnabled(false);
                    buttonGet.setText(getResources().getString(R.string.processing));
                    buttonGet.setBackgroundColor(getResources().getColor(R.color.selector_gray));
                    // This call must come before resetSelectedPosition, which nulls
                    // selectedOfferId.
                    mWarehouse.selectOffer(selectedOfferId);
                    // Clears the index and the offer id, and redraws the row that was highlighted.
                    mAdapter.resetSelectedPosition();
                } else {
                    startActivity(new Intent(getActivity(), GiftVerificationActivity.class));
                }
            }
        });
        return view;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops the highlighted row and the held offer id.
        mAdapter.resetSelectedPosition();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // Refreshes from any other warehouse this fragment listens to are ignored.
        if (warehouse == getWarehouse()) {
            OffersWarehouse offersWarehouse = (OffersWarehouse) warehouse;
            userVerified = offersWarehouse.isUserVerified();
            buttonEnabled = offersWarehouse.isButtonEnabled();
            mRedemptionHistoryEnabled = offersWarehouse.isRedemptionHistoryEnabled();

            // Verified users get a gray, disabled "get it" button until they pick a row;
            // unverified users see the prompt and a blue button that opens verification.
            if (userVerified) {
                tvVerifyFirst.setVisibility(View.GONE);
                buttonGet.setEnabled(false);
                buttonGet.setText(getResources().getString(R.string.get_it));
                buttonGet.setBackgroundColor(getResources().getColor(R.color.selector_gray));
            } else {
                tvVerifyFirst.setVisibility(View.VISIBLE);
                buttonGet.setEnabled(true);
                buttonGet.setText(getResources().getString(R.string.verify_your_account));
                buttonGet.setBackgroundColor(getResources().getColor(R.color.gift_exchange_blue));
            }

            // The server flag then overrides that state: the button is on only if the flag is true
            // and the user is unverified or an offer is already picked. Example: verified, flag
            // true, nothing picked gives a gray, disabled button; a later row tap turns it blue
            // and enabled.
            if (buttonEnabled && (!userVerified || selectedOfferId != null)) {
                buttonGet.setEnabled(true);
                buttonGet.setBackgroundColor(getResources().getColor(R.color.gift_exchange_blue));
            } else {
                buttonGet.setEnabled(false);
                buttonGet.setBackgroundColor(getResources().getColor(R.color.selector_gray));
            }
            if (mRedemptionHistoryEnabled) {
                // The fragment may be detached by the time the response arrives, leaving no
                // activity to invalidate.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
            // A full redraw lets every row take its colours from the new userVerified value.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onOfferSelected(JSONObject jsonObject) {
        // A null response means the request failed: the button gets its text back, so an offer
        // picked again can be sent. On a response, any flash message is shown; success opens the
        // history and failure reloads the offers.
        if (jsonObject != null) {
            boolean success = jsonObject.optBoolean("success");
            String flash = jsonObject.optString("flash");
            if (!TextUtils.isEmpty(flash)) {
                Utils.showToast(getContext(), flash);
            }

            if (success) {
                RedemptionHistoryActivity.start(getContext());
            } else {
                mWarehouse.refreshData();
            }
        } else {
            Utils.showToast(getContext(), getResources().getString(R.string.Error_error_occured));
            // Only the text comes back; the button stays disabled and gray until a row click or a
            // refresh enables it.
            buttonGet.setText(getResources().getString(R.string.get_it));
        }
    }


    /**
     * This class is a RecyclerView.Adapter implementation.
     * It is used to fill the list of items in {@link OffersFragment}
     */
    private class OfferItemRecyclerViewAdapter extends VLRecyclerViewAdapter<OfferItem> {

        /**
         * -1 means no row is highlighted; at most one row is highlighted at a time.
         */
        private int selectedPosition = -1;

        public OfferItemRecyclerViewAdapter() {
            // The list's items come from the warehouse's ad board.
            super(getWarehouse().getAdBoard());
        }


        /**
         * A ViewHolder implementation. It is used in {@link OfferItemRecyclerViewAdapter}
         */
        class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            NetworkImageView mImgOffer;
            TextView mTxtName;
            TextView mTxtPrice;
            LinearLayout mLlWrapper;

            public OfferViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mImgOffer = (NetworkImageView) view.findViewById(R.id.niv_offer_item_image);
                mTxtName = (TextView) view.findViewById(R.id.tv_offer_name);
                mTxtPrice = (TextView) view.findViewById(R.id.tv_offer_points);
                mLlWrapper =  (LinearLayout) view.findViewById(R.id.ll_item_offer_wrapper);
            }

            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // A click on a row whose position is not known yet, or that is being removed, is
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The same clickable-and-verified test that greys rows in onBindItemViewHolder
                // guards selection. The old row and the new row are each notified, so the
                // highlight moves from one to the other.
                if (getItem(adapterPosition).isClickable() && userVerified) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = adapterPosition;
                    notifyItemChanged(selectedPosition);
                    buttonGet.setBackgroundColor(getResources().getColor(R.color.gift_exchange_blue));
                    buttonGet.setEnabled(true);
                    selectedOfferId = getItem(adapterPosition).getId();
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offers, parent, false);
            return new OfferViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
            OfferItem offerItem = getItem(position);
            offerViewHolder.mImgOffer.setImageUrl(offerItem.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            offerViewHolder.mTxtName.setText(offerItem.getName());
            offerViewHolder.mTxtPrice.setText(offerItem.getPointsText());
            // Rows that are not selected get their background cleared, since recycled holders may
            // still carry an old highlight.
            offerViewHolder.mLlWrapper.setBackgroundDrawable(selectedPosition == position ? ContextCompat.getDrawable(getContext(), R.drawable.background_offer_selected_item) : null);

            // Rows that cannot be selected are drawn gray, matching the guard in onClick.
            offerViewHolder.mTxtName.setTextColor(offerItem.isClickable() && userVerified
                    ? getResources().getColor(R.color.text_black)
                    : getResources().getColor(R.color.selector_gray));
            offerViewHolder.mTxtPrice.setTextColor(offerItem.isClickable() && userVerified
                    ? getResources().getColor(R.color.text_gray)
                    : getResources().getColor(R.color.selector_gray));
        }

        /**
         * Clears both this index and the fragment's offer id, and redraws only when a row was
         * actually highlighted.
         */
        public void resetSelectedPosition() {
            int previousPosition = this.selectedPosition;
            this.selectedPosition = -1;
            selectedOfferId = null;
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition);
            }
        }
    }
}

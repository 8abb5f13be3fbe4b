/*
 * Shows coin packages as a grid of horizontal rows, formats each package's price, and returns
 * RESULT_OK once the user holds at least the requested number of coins. onCreate reads the column
 * count into a static field, wires the free-coin button and recovers unreported purchases.
 * highlightedLayoutEnabled builds per-row flags that createInappItem later reads, so it must run
 * before any item is created. locateItem then places each item view into its row and pads the last
 * row. onSuccess decides whether to stay open or finish, based on the coin balance held by the
 * lazily created warehouse.
 */
package com.obvaria.iab.coin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.iab.core.IabLifecycleListener;
import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.iab.core.InAppBillingTransactionManager;
import com.obvaria.social.R;
import com.obvaria.util.GiftManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.util.ContextUtils;

public class InAppBillingCoinActivity extends InAppBillingActivity {

    /**
     * Intent extra key for the coin target; when the extra is absent, onExtractExtras stores 0.
     */
    private static final String EXTRA_REQUIRED_COINS = "requiredCoins";

    protected TextView mFreeCoinButton;

    /**
     * Static and overwritten by every onCreate from a resource. Every row and column calculation
     * divides or takes a remainder by it, so it must be set before items are created or placed.
     */
    private static int ITEM_COLUMN_COUNT;

    /**
     * Created on first use by getWarehouse, never in a field initializer.
     */
    private CoinInAppBillingWarehouse mWarehouse;

    /**
     * Target coin balance checked in onSuccess; 0 when the activity was opened without the extra.
     */
    private int mRequiredCoins;

    private List<Boolean> highlightedLayoutEnabledForRow;
    /**
     * One flag per row, at index position / ITEM_COLUMN_COUNT; true when any item in that row has
     * a non-empty sale rate.
     */
    private List<Boolean> discountLayoutEnabledForRow;

    /**
     * Opens the screen without expecting a result, and only when
     * InAppBillingActivity.shouldStart() allows it.
     */
    public static void start(Context context) {
        if (InAppBillingActivity.shouldStart()) {
            context.startActivity(new Intent(context, InAppBillingCoinActivity.class));
        }
    }

    /**
     * Passes the coin target so the caller receives RESULT_OK once enough coins are held.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int requiredCoin) {
        if (InAppBillingActivity.shouldStart()) {
            Intent intent = new Intent(activity, InAppBillingCoinActivity.class);
            intent.putExtra(EXTRA_REQUIRED_COINS, requiredCoin);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts through the fragment so the result is delivered to that fragment rather than to its
     * host activity.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode, int requiredCoin) {
        if (InAppBillingActivity.shouldStart()) {
            Intent intent = new Intent(fragment.getContext(), InAppBillingCoinActivity.class);
            intent.putExtra(EXTRA_REQUIRED_COINS, requiredCoin);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.get_coins);

        // Must be read here, before items are laid out, because the static field drives all grid
        // arithmetic.
        ITEM_COLUMN_COUNT = getResources().getInteger(R.integer.inapp_coin_column_count);

        mFreeCoinButton = (TextView) findViewById(R.id.tv_free_coin_button);
        mFreeCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreeCoinButtonClicked();
            }
        });

        // Recovers purchases that were not yet reported. Only a completed purchase matters here:
        // it refreshes the warehouse so the coin balance updates; the other callbacks are ignored.
        InAppBillingTransactionManager.recoverNonNotifiedPurchases(InAppBillingCoinActivity.this, mIabInterceptor, new IabLifecycleListener() {
            @Override
            public void onIabSetupFinished(int result) {
                //Nothing to do
            }

            @Override
            public void onPurchased(JSONObject jsonPurchaseInfo, Purchase purchase, SkuDetails skuDetails) {
                getWarehouse().refreshData();
            }

            @Override
            public void onIabPurchaseFinished(int result, Purchase purchaseInfo) {
                //Nothing to do
            }

            @Override
            public void onConsumeFinished(int result, Purchase purchaseInfo) {
                //Nothing to do
            }

            @Override
            public void onAcknowledgePurchaseFinished(int result, Purchase purchaseInfo) {
                //Nothing to do
            }
        }, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The coin counter is shown only after the warehouse is initialized; onLayoutInitialized
        // calls invalidateOptionsMenu so this menu is rebuilt then.
        if(getWarehouse().isInitialized()) {
            getMenuInflater().inflate(R.menu.menu_coin, menu);

            final MenuItem coinItem = menu.findItem(R.id.menu_coin);
            View coinLayout = coinItem.getActionView();
            TextView tvAmount = (TextView) coinLayout.findViewById(R.id.tv_amount);
            tvAmount.setText(getString(R.string.format_number, getWarehouse().getExistingCoin()));
        }

        return true;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mRequiredCoins = intent.getIntExtra(EXTRA_REQUIRED_COINS, 0);
    }

    @Override
    public CoinInAppBillingWarehouse getWarehouse() {
        // Lazy creation means mIabInterceptor must already exist on the first call.
        if (mWarehouse == null) {
            mWarehouse = new CoinInAppBillingWarehouse(mIabInterceptor);
        }
        return mWarehouse;
    }

    @Override
    public void onLayoutInitialized() {
        mCancelButton.setVisibility(View.GONE);
        invalidateOptionsMenu();

        // The button is shown only when both its text and its dialog exist, since
        // onFreeCoinButtonClicked has nothing to open otherwise.
        if(TextUtils.isEmpty(getWarehouse().getFreeCoinButtonText()) || getWarehouse().getFreeCoinJSONDialog() == null) {
            mFreeCoinButton.setVisibility(View.GONE);
        } else {
            mFreeCoinButton.setVisibility(View.VISIBLE);
            mFreeCoinButton.setText(getWarehouse().getFreeCoinButtonText());
        }
    }

    @Override
    public void onLayoutRefreshed() {
        // A refresh reuses the same steps so the menu and the free-coin button follow the new
        // data.
        onLayoutInitialized();
    }

    @Override
    public ItemViewHolder createInappItem(View inappView, int i, int count, boolean animate) {

        CoinModel itemData = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(i);

        ItemViewHolder holder = new ItemViewHolder(inappView, itemData.getCallToAction(), i);
        drawBackground(holder);

        // The flag belongs to the row, not the item, so every item in a row with one discounted
        // package gets the discount area. With 3 columns, item 4 reads row 1.
        if (discountLayoutEnabledForRow.get(i / ITEM_COLUMN_COUNT)) {
            drawDiscount(holder, itemData.getSaleRate());
        } else {
            hideDiscount(holder);
        }

        drawText1(holder, itemData.getCoinText());

        // Falls back to the raw price amount if the dividers can't be read
        double rawAmount = itemData.getPriceAmount();
        try {
            // The amount is divided by the product of both dividers; if this throws, the raw
            // amount assigned above is kept.
            rawAmount =  itemData.getPriceAmount() / (itemData.getPriceDivider() * itemData.getTotalPriceDivider());
        } catch (Exception e) {
        }
        // For RUB, ":price" becomes the amount with two decimals followed by " ₽", then every "."
        // in the whole text becomes ",", e.g. 4.99 gives "4,99 ₽". Other currencies get the code
        // as a prefix, e.g. "USD4.99". Locale.ENGLISH guarantees the "." that the RUB replacement
        // expects.
        drawPrice(holder, itemData.getPriceCurrency().equals("RUB")?itemData.getPriceText().replace(":price",String.format(Locale.ENGLISH, "%.2f",rawAmount) + " ₽").replace(".", ","):itemData.getPriceText().replace(":price", itemData.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", rawAmount)), "",count);

        // Removes all compound drawables from the coin text when the package opts out of the coin
        // icon.
        if(!itemData.isUseCoinDrawable()) {
            holder.tvText1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        return holder;
    }

    @Override
    protected void setInAppItemLayout(View mInappView, int position, int count) {

        if (mInappView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInappView.getLayoutParams();
            // Column 0 gets the "first" margin on its left and the last column on its right; the
            // others get "middle". With 3 columns, position 5 is column 2, so it gets middle on
            // the left and first on the right.
            params.setMargins((int) getResources().getDimension((position % ITEM_COLUMN_COUNT) == 0 ? R.dimen.boost_item_margin_first : R.dimen.boost_item_margin_middle),
                    (int) getResources().getDimension(R.dimen.boost_item_margin_vertical_small),
                    (int) getResources().getDimension((position % ITEM_COLUMN_COUNT) == (ITEM_COLUMN_COUNT - 1) ? R.dimen.boost_item_margin_first : R.dimen.boost_item_margin_middle),
                    (int) getResources().getDimension(R.dimen.boost_item_margin_vertical_small));

            // Start and end margins mirror left and right so right-to-left layouts keep the outer
            // margins on the grid edges.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart((int) getResources().getDimension((position % ITEM_COLUMN_COUNT) == 0 ? R.dimen.boost_item_margin_first : R.dimen.boost_item_margin_middle));
                params.setMarginEnd((int) getResources().getDimension((position % ITEM_COLUMN_COUNT) == (ITEM_COLUMN_COUNT - 1) ? R.dimen.boost_item_margin_first : R.dimen.boost_item_margin_middle));
            }

            // Forces the changed margins to take effect on a view that may already be attached.
            mInappView.requestLayout();
        }
    }

    @Override
    protected boolean highlightedLayoutEnabled() {

        // Rebuilt on every call so the flags match the current item list and row count.
        highlightedLayoutEnabledForRow = new ArrayList<>();
        discountLayoutEnabledForRow = new ArrayList<>();

        AdStrategy<CoinModel> strategy = getWarehouse().getAdBoard().getStrategy();
        for (int i = 0; i < strategy.getCount(); i++) {
            int rowIndex = i / ITEM_COLUMN_COUNT;
            // Positions rise by one, so the first item of a new row always has rowIndex equal to
            // the list size, and add appends.
            if (highlightedLayoutEnabledForRow.size() <= rowIndex) {
                highlightedLayoutEnabledForRow.add(rowIndex, false);
            }
            if (discountLayoutEnabledForRow.size() <= rowIndex) {
                discountLayoutEnabledForRow.add(rowIndex, false);
            }
            ObvaRiaInAppBillingModel itemAtPosition = strategy.getItemAtPosition(i);
            if (itemAtPosition.isHighlighted()) {
                highlightedLayoutEnabledForRow.set(rowIndex, true);
            }
            if (!TextUtils.isEmpty(itemAtPosition.getSaleRate())) {
                discountLayoutEnabledForRow.set(rowIndex, true);
            }
        }

        // Always false; the row flags built above are the only effect the rest of this class uses.
        return false;
    }

    @Override
    protected void locateItem(View itemView, int i, int count) {

        LinearLayout mLayout;
        // The first item of each row creates the row; later items find it by index. This relies on
        // items arriving in ascending order and on mItemHolder holding only these rows.
        if ((i % ITEM_COLUMN_COUNT) == 0) {
            mLayout = new LinearLayout(this);
            mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // The weight sum equals the column count, so each weighted item gets an equal share of
            // the row.
            mLayout.setWeightSum(ITEM_COLUMN_COUNT);
            mItemHolder.addView(mLayout);
        } else {
            mLayout = ((LinearLayout) mItemHolder.getChildAt(i / ITEM_COLUMN_COUNT));
        }

        mLayout.addView(itemView);

        // Fill the last row with invisible placeholders so items keep their widths
        if (i == count - 1) {
            // Placeholders needed to complete the row: count 7 with 3 columns gives (3 - 1) % 3 =
            // 2; count 6 gives 0.
            int emptyCount = (ITEM_COLUMN_COUNT - (count % ITEM_COLUMN_COUNT)) % ITEM_COLUMN_COUNT;
            for (int index = 1; index <= emptyCount; index++) {
                View emptyView = LayoutInflater.from(this).inflate(getInappItemLayoutId(), mItemHolder, false);
                // Passing the placeholder's would-be position gives it the correct column margins,
                // including the end margin on the last one.
                setInAppItemLayout(emptyView, i + index, count + index);
                emptyView.setVisibility(View.INVISIBLE);
                mLayout.addView(emptyView);
            }
        }
    }

    @Override
    protected boolean selectItem(final ItemViewHolder holder, int position, boolean animate) {
        // Recolors only when the base class actually selected the item.
        boolean select = super.selectItem(holder, position, animate);
        if (select) {
            if (animate) {
                textColorSelectedAnimation(holder.tvText1, R.color.boost_item_selected_color);
                textColorSelectedAnimation(holder.tvPrice, R.color.boost_item_selected_color);
            } else {
                holder.tvText1.setTextColor(ContextCompat.getColor(this, R.color.boost_item_selected_color));
                holder.tvPrice.setTextColor(ContextCompat.getColor(this, R.color.boost_item_selected_color));
            }
        }
        return select;
    }

    @Override
    protected boolean deselectItem(final ItemViewHolder holder, int position, boolean animate) {
        boolean deselect = super.deselectItem(holder, position, animate);
        if (deselect) {
            if (animate) {
                // Deselected text and price return to different colors, unlike selection, which
                // uses one color for both.
                textColorDeselectedAnimation(holder.tvText1, R.color.coin_item_color);
                textColorDeselectedAnimation(holder.tvPrice, R.color.inapp_item_color);
            } else {
                holder.tvText1.setTextColor(ContextCompat.getColor(this, R.color.coin_item_color));
                holder.tvPrice.setTextColor(ContextCompat.getColor(this, R.color.inapp_item_color));
            }
        }
        return deselect;
    }

    @Override
    protected void scaleAnimation(ItemViewHolder holder, View itemView) {
        // Items showing a discount badge scale up to 1.12; the others use the base class's default
        // factor.
        if (holder.tvDiscount.getVisibility() == View.VISIBLE) {
            super.scaleAnimation(holder, itemView, 1.12f);
        } else {
            super.scaleAnimation(holder, itemView);
        }
    }

    @Override
    public void onSuccess(String data) {

        // With a target of 100 and a balance of 60, the screen stays open, the menu counter
        // refreshes and the toast asks for 40 more. Otherwise it returns RESULT_OK and closes.
        if (mRequiredCoins > getWarehouse().getExistingCoin()) {
            invalidateOptionsMenu();
            ContextUtils.showToast(this, data +"\n" + getString(R.string.you_need_d_more_coin, (mRequiredCoins - getWarehouse().getExistingCoin())), true);
        } else {
            ContextUtils.showToast(this, data);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFreeClaimSuccess(String data) {
        //Nothing to do
    }

    @Override
    public void onFreeClaimFail(String data) {
        //Nothing to do
    }

    public void onFreeCoinButtonClicked() {
        // Same null check as in onLayoutInitialized, so the click does nothing when no dialog is
        // configured.
        if(getWarehouse().getFreeCoinJSONDialog() != null) {
            mJSONInflaterInterceptor.show(getWarehouse().getFreeCoinJSONDialog());
        }
    }

    @Override
    protected void onJSONDialogDismissed(DialogInterface dialog) {
        super.onJSONDialogDismissed(dialog);
        // The dialog may have granted coins, so the warehouse data is reloaded before GiftManager
        // is reinitialized.
        getWarehouse().refreshData();
        GiftManager.initialize(this, null);
    }

    @Override
    public String getContentType() {
        // Content type reported to the base billing activity for these packages.
        return "inapp";
    }

    @Override
    public int getPositiveButtonDefaultText() {
        return R.string.getnow;
    }

    @Override
    public int getActivityLayoutId() {
        return R.layout.activity_for_inapp_coin;
    }

    @Override
    public int getInappItemLayoutId() {
        return R.layout.item_coin_inapp;
    }

    @Override
    public int getSelectedItemColor() {
        return 0;
    }

    @Override
    public int getDeselectedItemColor() {
        return 0;
    }

    @Override
    public int getBackgroundInappItemEmpty() {
        return R.drawable.background_inapp_item_empty;
    }

    @Override
    public int getBackgroundInappItemFilled() {
        return R.drawable.background_inapp_item_filled;
    }

    @Override
    public int getRadioButtonLayout() {
        return 0;
    }

    @Override
    public Object instantiatePagerItem(ViewGroup container, final int position) {
        return null;
    }
}

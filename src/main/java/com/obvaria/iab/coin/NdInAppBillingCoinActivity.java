/*
 * Runs the coin store screen: an auto-sliding promo pager, a two-column grid of coin packages, a
 * contact row and a toolbar showing the coin balance. All content comes from a lazily created
 * CoinInAppBillingWarehouse. The activity listens to it between onResume and onPause, and builds
 * its views on the first onDataRefreshed, with mInitialized stopping later refreshes from
 * rebuilding them. Tapping a grid cell starts a purchase, and the result comes back through
 * onSuccess or onError. Free-claim results call refresh, which clears mInitialized so the next
 * data refresh rebuilds the whole screen with fresh values.
 */
package com.obvaria.iab.coin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.iab.core.InAppBillingPagerItem;
import com.obvaria.iab.core.InAppBillingWarehouse;
import com.obvaria.social.R;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;

import java.util.List;
import java.util.Locale;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.warehouse.base.Warehouse;

public class NdInAppBillingCoinActivity extends ObvaRiaActivity implements InAppBillingWarehouse.Listener {

    /**
     * Opens the store without a required coin count, so mRequiredCoins stays 0 and any successful
     * purchase closes the screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NdInAppBillingCoinActivity.class));
    }

    /**
     * Intent extra key for the coin count the caller needs; onExtractExtras reads it back with a
     * default of 0.
     */
    private static final String EXTRA_REQUIRED_COINS = "requiredCoins";

    /**
     * Compared against the warehouse's customer view action type in the contact row click handler.
     */
    private final String KEY_EMAIL = "email";
    private final String KEY_ACTIVITY = "openActivity";
    /**
     * Sent as the "key" extra when the contact row opens the preferences screen.
     */
    private final String KEY_ACTIVITY_TYPE = "feedback";
    /**
     * Width in dp given to the dot TabLayout for each pager item, so 4 items make it 52dp wide.
     */
    private final int DP_PER_TAB_ITEM = 13;


    /**
     * Does nothing when InAppBillingActivity.shouldStart() is false, and then the caller never
     * receives a result for requestCode.
     */
    public static void startActivityForResult(Activity a, int requestCode, int requiredCoins) {
        if (InAppBillingActivity.shouldStart()) {
            Intent intent = new Intent(a, NdInAppBillingCoinActivity.class);
            intent.putExtra(EXTRA_REQUIRED_COINS, requiredCoins);
            a.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Fragment variant: the result is delivered to the fragment rather than to its host activity.
     */
    public static void startActivityForResult(Fragment f, int requestCode, int requiredCoins) {
        if (InAppBillingActivity.shouldStart()) {
            Intent intent = new Intent(f.getContext(), NdInAppBillingCoinActivity.class);
            intent.putExtra(EXTRA_REQUIRED_COINS, requiredCoins);
            f.startActivityForResult(intent, requestCode);
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, NdInAppBillingCoinActivity.class);
    }

    /**
     * Created on first use by getWarehouse and released in onDestroy; don't read it directly.
     */
    private CoinInAppBillingWarehouse mWarehouse;

    private Toolbar mToolbar;
    private RelativeLayout mRlParent;

    private ViewPager mTopViewPager;
    private TabLayout mTabLayout;
    private RecyclerView mCoinsRecyclerView;
    private TextView mTvContactUs;
    private RelativeLayout mRlContactUs;

    /**
     * Set at the end of initializeView and cleared only by refresh, so the views are built once
     * per data load.
     */
    private boolean mInitialized;

    private CoinsRecyclerViewAdapter mCoinsRecyclerViewAdapter;
    private TopViewPagerAdapter topViewPagerAdapter;

    /**
     * Handler and runnable exist only after initializeTopViewPager runs, which needs at least one
     * pager item; onPause checks for null for that reason.
     */
    private Handler mPagerSlideHandler;
    private Runnable mPagerSlideRunnable;

    /**
     * Coin balance the caller expects after a purchase; onSuccess compares it with the warehouse's
     * existing coins.
     */
    private int mRequiredCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only binds the static views; everything that depends on warehouse data waits
        // for onDataRefreshed.
        setContentView(R.layout.nd_activity_in_app_billing_coin);
        mRlParent = findViewById(R.id.rl_activity_parent);
        mRlContactUs = findViewById(R.id.rl_contact_us);
        mTvContactUs = findViewById(R.id.atv_contact_us);
        mToolbar = findViewById(pelmelin.core.R.id.toolbar);
    }

    private void initializeTopViewPager() {

        mTopViewPager = findViewById(R.id.vp_top);
        mTabLayout = findViewById(R.id.tab_dots);

        // Converts item count times 13dp to pixels: 3 items give 39dp, which is 117 px at a
        // density of 3.0.
        mTabLayout.getLayoutParams().width = (int) (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, getWarehouse().getPagerItems().size() * DP_PER_TAB_ITEM, getResources().getDisplayMetrics()));
        // Assigning the mutated params back is what makes the new width take effect.
        mTabLayout.setLayoutParams(mTabLayout.getLayoutParams());

        // The selected-dot color string must be one Color.parseColor accepts, such as #RRGGBB.
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(getWarehouse().getPagerDotColorSelected()));
        // Linked before the adapter is set; the TabLayout rebuilds its dots when the pager
        // receives its adapter.
        mTabLayout.setupWithViewPager(mTopViewPager);

        topViewPagerAdapter = new TopViewPagerAdapter(getWarehouse().getPagerItems(), this);

        mTopViewPager.setAdapter(topViewPagerAdapter);

        // Any touch cancels the pending auto slide, and returning false still lets the pager
        // handle the swipe. The slide stays stopped until initializeTopViewPager runs again.
        mTopViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPagerSlideHandler.removeCallbacks(mPagerSlideRunnable);
                return false;
            }
        });

        mPagerSlideHandler = new Handler();
        mPagerSlideRunnable = new Runnable() {
            @Override
            public void run() {
                // Moves to the next page and wraps around: with 3 items, index 2 becomes (2 + 1) %
                // 3 = 0. It then reposts itself every 4000 ms.
                mTopViewPager.setCurrentItem((mTopViewPager.getCurrentItem() + 1) %
                    getWarehouse().getPagerItems().size());
                mPagerSlideHandler.postDelayed(mPagerSlideRunnable, 4000);
            }
        };
        // The first automatic slide happens 4 seconds after setup.
        mPagerSlideHandler.postDelayed(mPagerSlideRunnable, 4000);

    }

    private void initializeRecyclerView() {
        mCoinsRecyclerView = findViewById(R.id.rv_coin_packages);
        // Coin packages are laid out two per row.
        mCoinsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mCoinsRecyclerViewAdapter = new CoinsRecyclerViewAdapter();
        mCoinsRecyclerView.setAdapter(mCoinsRecyclerViewAdapter);
    }

    @Override
    public CoinInAppBillingWarehouse getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = new CoinInAppBillingWarehouse(mIabInterceptor);
        }
        return mWarehouse;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPagerSlideHandler != null) {
            mPagerSlideHandler.removeCallbacks(mPagerSlideRunnable);
        }
        getWarehouse().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so registration happens again on every resume.
        getWarehouse().registerListener(this, this);
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        if (!mInitialized) {
            initializeView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the warehouse under this activity's reference code when the screen is
        // destroyed.
        getWarehouse().selfDestruct(getWarehouseReferenceCode());
    }

    private void initializeView() {

        // The pager container is made visible and set up only when pager items exist. With no
        // items it keeps its layout visibility and no slide handler is created.
        if (!(getWarehouse().getPagerItems().size() == 0) && !(getWarehouse().getPagerItems() == null)) {
            findViewById(R.id.rl_viewpager_tab_container).setVisibility(View.VISIBLE);
            initializeTopViewPager();
        }

        initializeRecyclerView();

        prepareToolbar();

        // If any of the three warehouse colors fails to parse, the error is logged and all three
        // fallback colors are applied. A color that parsed before the failure is overwritten too.
        try {
            mTvContactUs.setTextColor(Color.parseColor(getWarehouse().getTopCustomerTextColor()));
            mRlParent.setBackgroundColor(Color.parseColor(getWarehouse().getBackgroundColor()));
            mRlContactUs.setBackgroundColor(Color.parseColor(getWarehouse().getCustomerViewBackgroundColor()));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            mTvContactUs.setTextColor(getResources().getColor(R.color.black_80));
            mRlParent.setBackgroundColor(getResources().getColor(R.color.white));
            mRlContactUs.setBackgroundColor(getResources().getColor(R.color.nd_pale_purple));
        }

        mTvContactUs.setText(getWarehouse().getTopCustomerText());

        mRlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Non-null action types: "email" opens a mail chooser, "openActivity" opens the
                // preferences screen, and any other value does nothing. A null type opens the
                // customer URL instead.
                if (getWarehouse().getCustomerViewActionType() != null) {
                    if (getWarehouse().getCustomerViewActionType().equals(KEY_EMAIL)) {

                        // The customer URL serves as the recipient, and the subject is
                        // percent-encoded, so "Coin help" becomes Coin%20help.
                        Uri uri = Uri.parse("mailto:" + getWarehouse().getCustomerViewUrl() + "?subject=" + Uri.encode(getWarehouse().getCustomerEmailSubject()));

                        Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
                        intentEmail.setData(uri);

                        startActivity(Intent.createChooser(intentEmail, "email"));
                    } else if (getWarehouse().getCustomerViewActionType().equals(KEY_ACTIVITY)) {
                        // Only whether the customer activity string is empty matters; the
                        // component started is a fixed class name in this app's package.
                        if (getWarehouse().getCustomerActivity().isEmpty()) {
                            return;
                        }
                        Context context = getApplicationContext();
                        String packageName = context.getPackageName();
                        Intent intentFeedback = new Intent();
                        intentFeedback.setComponent(new ComponentName(packageName,
                            "com.obvaria.preferences.activity.MainPreferencesActivity"));
                        intentFeedback.putExtra("key", KEY_ACTIVITY_TYPE);
                        intentFeedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentFeedback);

                    }

                } else {
                // With no action type, an empty URL is ignored and any other URL is handed to
                // ACTION_VIEW.
                String url = getWarehouse().getCustomerViewUrl();
                if (url.isEmpty()) return;
                Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intentUrl);
                }
            }
        });

        mInitialized = true;
    }

    @Override
    protected void prepareToolbar() {
        if (mToolbar != null) {

            mToolbar.removeAllViews();
            mToolbar.setPadding(0, 0, 0, 0);
            mToolbar.setContentInsetsAbsolute(0, 0);

            View actionBarLayout = getLayoutInflater().inflate(R.layout.nd_action_layout_videochat_coin_pages, null);
            mToolbar.addView(actionBarLayout);

            TextView tvGenericTextLeft = actionBarLayout.findViewById(R.id.tv_generic_text_left_16);
            ImageView ivGenericIcon = actionBarLayout.findViewById(R.id.iv_generic_icon);
            ImageView ivBack = actionBarLayout.findViewById(R.id.iv_back);
            TextView tvActionbarTitle = actionBarLayout.findViewById(R.id.tv_actionbar_video_chat);

            ivGenericIcon.setImageDrawable(getResources().getDrawable(R.drawable.coin_big));
            tvGenericTextLeft.setText(String.valueOf(getWarehouse().getExistingCoin()));
            tvGenericTextLeft.setTextColor(getResources().getColor(R.color.yellowish_orange));
            tvActionbarTitle.setText(getWarehouse().getTitleText());
            // A bad title color is only logged, and the title keeps its layout color.
            try {
                tvActionbarTitle.setTextColor(Color.parseColor(getWarehouse().getTitleTextColor()));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            ivBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_onsurface_24_dp));
            ivGenericIcon.setVisibility(View.VISIBLE);
            tvGenericTextLeft.setVisibility(View.VISIBLE);
            tvActionbarTitle.setVisibility(View.VISIBLE);

            // The close icon goes through onBackPressed so the notification case is handled the
            // same way.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back starts the random-call screen instead of calling
        // super. An IllegalStateException from the normal back handling is swallowed, and that
        // press is dropped.
        if (fromNotification) {
            VideoChatRandomCallActivity.start(this);
        } else
        try {
                super.onBackPressed();
        } catch (IllegalStateException e){
        }
    }

    @Override
    public void onExtractExtras(Intent i) {
        super.onExtractExtras(i);
        // Defaults to 0 when the extra is missing, which makes onSuccess treat any balance as
        // enough.
        mRequiredCoins = i.getIntExtra(EXTRA_REQUIRED_COINS, 0);
    }

    @Override
    public void onError(String errorMessage) {
        // A null or empty message is replaced by the generic error text and the "check back later"
        // text, joined by a space.
        ContextUtils.showToast(this,
            TextUtils.isEmpty(errorMessage) ? getString(R.string.Error_error_occured) + " " + getString(R.string.checkBackAgainLater) : errorMessage);
    }

    @Override
    public void onSuccess(String message) {
        // Example: required 50 and existing 30 keeps the screen open with a toast asking for 20
        // more. When the balance meets the requirement, the screen sets RESULT_OK and goes back,
        // or opens the random-call screen if it came from a notification.
        if (mRequiredCoins > getWarehouse().getExistingCoin()) {
            invalidateOptionsMenu();
            ContextUtils
                .showToast(this,
                    message + "\n" + getString(R.string.you_need_d_more_coin, mRequiredCoins - getWarehouse().getExistingCoin()), true);
        } else {
            ContextUtils.showToast(this, message);
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onFreeClaimFail(String errorMessage) {
        ContextUtils.showToast(this, errorMessage);
        // Both claim outcomes reload data so balances and packages reflect the claim.
        refresh();
    }

    @Override
    public void onFreeClaimSuccess(String message) {
        ContextUtils.showToast(this, message);
        refresh();
    }

    private void refresh() {
        // The flag is cleared before refreshData so the onDataRefreshed that follows rebuilds the
        // views, including the toolbar balance.
        mInitialized = false;
        getWarehouse().refreshData();
        invalidateOptionsMenu();
    }

    /**
     * Holds no list of its own: each bind and count reads directly from the warehouse's ad board
     * strategy, so a data refresh changes what it shows.
     */
    private class CoinsRecyclerViewAdapter extends RecyclerView.Adapter<CoinsRecyclerViewAdapter.CoinViewHolder> {

        @Override
        public CoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nd_item_coin, parent, false);
            return new CoinViewHolder(view);
        }

        /**
         * Scales by densityDpi / 160, so 6dp at 480 dpi gives 6 * 3 = 18 px.
         */
        public float convertDpToPixel(float dp, Context context){
            Resources resources = context.getResources();
            float px = dp * (resources.getDisplayMetrics().densityDpi / 160f);
            return px;
        }

        @Override
        public void onBindViewHolder(CoinViewHolder holder, int position) {
            CoinModel item = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(position);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(item.getBackgroundColor()));
            // setCornerRadius takes pixels, so this radius is 10 px, not 10 dp.
            drawable.setCornerRadius(10F);
            holder.innerItemContainer.setBackground(drawable);

            holder.cvOuterLayer.setCardBackgroundColor(Color.parseColor(item.getBackgroundColor()));

            // The promotion text is shown and colored when present. The gradient is applied only
            // when both start and end colors are non-empty, otherwise the view keeps whatever
            // background it already had, including one from a recycled item.
            if (!item.getPromotionText().equals("")) {
                holder.tvCampaingText.setVisibility(View.VISIBLE);
                holder.tvCampaingText.setText(item.getPromotionText());
                holder.tvCampaingText.setTextColor(Color.parseColor(item.getPromotionTextColor()));

                if (!TextUtils.isEmpty(item.getPromotionBackgroundColorStart()) && !TextUtils.isEmpty(item.getPromotionBackgroundColorEnd())) {
                    GradientDrawable promotionTextGradientDrawable = new GradientDrawable();
                    promotionTextGradientDrawable.setColors(new int[]{Color.parseColor(item.getPromotionBackgroundColorStart()),
                            Color.parseColor(item.getPromotionBackgroundColorEnd())});

                    float cornerRadiusNormal = convertDpToPixel(6, NdInAppBillingCoinActivity.this);
                    float cornerRadiusBig = convertDpToPixel(12, NdInAppBillingCoinActivity.this);

                    // The radii come in four pairs: top-left, top-right, bottom-right,
                    // bottom-left. The top corners get 12dp and the bottom corners 6dp.
                    promotionTextGradientDrawable.setCornerRadii(new float[]{cornerRadiusBig,cornerRadiusBig,
                            cornerRadiusBig,cornerRadiusBig,cornerRadiusNormal,cornerRadiusNormal,
                            cornerRadiusNormal,cornerRadiusNormal});
                    promotionTextGradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                    holder.tvCampaingText.setBackground(promotionTextGradientDrawable);
                }
            } else if (item.getPromotionText().equals("")) {
                // INVISIBLE rather than GONE keeps the badge's space, so cells with and without
                // promotions stay the same height.
                holder.tvCampaingText.setVisibility(View.INVISIBLE);
            }

            // The full-screen image loads through the shared image loader only for a non-empty
            // URL, and is removed from layout otherwise.
            if (!item.getFullScreenImage().equals("")) {
                holder.nivFullScreenImage.setImageUrl(item.getFullScreenImage(),
                    VLCoreApplication.getInstance().getImageLoader());
                holder.nivFullScreenImage.setVisibility(View.VISIBLE);
            } else {
                holder.nivFullScreenImage.setVisibility(View.GONE);
            }

            holder.tvCoinAmount.setText(item.getTitleText());
            holder.tvCoinAmount.setTextColor(Color.parseColor(item.getTitleTextColor()));

            // A non-empty subtitle re-shows the view if it was hidden on a recycled holder. An
            // empty one hides it but keeps its space.
            if (!item.getSubtitleText().equals("")) {

                if (holder.tvSave.getVisibility() == View.INVISIBLE) {
                    holder.tvSave.setVisibility(View.VISIBLE);
                }
                holder.tvSave.setText(item.getSubtitleText());
                holder.tvSave.setTextColor(Color.parseColor(item.getSubtitleTextColor()));
            } else if (holder.tvSave.getVisibility() == View.VISIBLE && item.getSubtitleText().equals("")) {
                holder.tvSave.setVisibility(View.INVISIBLE);
            }
            holder.nivCoin.setImageUrl(item.getBackgroundImage(), VLCoreApplication.getInstance().getImageLoader());

            // The price button gets 6dp top and 12dp bottom corners, for example 12 px and 24 px
            // at 320 dpi.
            float cornerRadiusTop = convertDpToPixel(6, NdInAppBillingCoinActivity.this);
            float cornerRadiusBottom = convertDpToPixel(12, NdInAppBillingCoinActivity.this);
            GradientDrawable priceHolderDrawable = new GradientDrawable();
            priceHolderDrawable.setColor(Color.parseColor(item.getPriceBackgroundColor()));
            // mutate() gives this drawable its own state, so changing its corners can't affect
            // other instances sharing constant state.
            priceHolderDrawable.mutate();
            priceHolderDrawable.setCornerRadii(new float[]{cornerRadiusTop,cornerRadiusTop,
                cornerRadiusTop,cornerRadiusTop,cornerRadiusBottom,cornerRadiusBottom,
                cornerRadiusBottom,cornerRadiusBottom});
            holder.rlPriceHolderButton.setBackground(priceHolderDrawable);

            String priceText = "";

            // Claimable items show the warehouse's price text as it is; all others format the
            // numeric amount.
            if ("claimable".equals(item.getUsageType())) {
                holder.tvCurrentPrice.setText(item.getPriceText());
            } else {

                double currentPrice = item.getPriceAmount();

                // Currency goes before the amount with a dot decimal, so "$" and 4.99 give
                // "$4.99".
                priceText = item.getPriceCurrency() +
                    String.format(Locale.ENGLISH, "%.2f", currentPrice);

                // For € and ₺ the French locale puts the currency after the amount with a comma:
                // 4.99 gives "4,99 €", and removing the spaces leaves "4,99€".
                if (item.getPriceCurrency().equals("€") || item.getPriceCurrency().equals("₺")) {
                    priceText = String.format(Locale.FRENCH, "%.2f", currentPrice) + " " + item.getPriceCurrency();
                }
                priceText = priceText.replaceAll(" ", "");
                holder.tvCurrentPrice.setText(priceText);
            }
            holder.tvCurrentPrice.setTextColor(Color.parseColor(item.getPriceColor()));

            // A non-empty old product id shows the struck-through old price row. If the old price
            // is null, the text is empty, but the color and cross image are still set.
            if (!item.getOldProductId().equals("")) {

                if (holder.rlOldPriceHolder.getVisibility() == View.GONE) {
                    holder.rlOldPriceHolder.setVisibility(View.VISIBLE);
                }
                priceText = "";
                if (item.getOldPrice() != null) {
                    // The old price is read through floatValue before being formatted to two
                    // decimals, using the same currency rules as the current price.
                    double oldPriceAmount = item.getOldPrice().floatValue();

                    priceText = item.getPriceCurrency() +
                        String.format(Locale.ENGLISH, "%.2f",
                            oldPriceAmount);

                    if (item.getPriceCurrency().equals("€") || item.getPriceCurrency().equals("₺")) {
                        priceText = String.format(Locale.FRENCH, "%.2f",
                            oldPriceAmount) + " " + item.getPriceCurrency();
                    }
                }
                priceText =  priceText.replaceAll(" ", "");
                holder.tvOldPrice.setText(priceText);
                holder.tvOldPrice.setTextColor(Color.parseColor(item.getOldPriceColor()));
                holder.nivOldPriceCross.setImageUrl(item.getOldPriceHoverImage(), VLCoreApplication.getInstance().getImageLoader());
            } else {
                holder.rlOldPriceHolder.setVisibility(View.GONE);
            }

            // The position captured in this bind is the one passed to purchase when the cell is
            // tapped.
            holder.innerItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getWarehouse().purchase(getParent(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The grid size follows the strategy's current count on every layout pass.
            return getWarehouse().getAdBoard().getStrategy().getCount();
        }

        /**
         * Caches each cell's sub-views once per inflated item, so rebinding doesn't repeat
         * findViewById.
         */
        private class CoinViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout innerItemContainer;
            TextView tvCoinAmount;
            TextView tvSave;
            NetworkImageView nivCoin;
            RelativeLayout rlPriceHolderButton;
            RelativeLayout rlOldPriceHolder;
            TextView tvCurrentPrice;
            TextView tvCampaingText;
            TextView tvOldPrice;
            NetworkImageView nivOldPriceCross;
            CardView cvOuterLayer;
            NetworkImageView nivFullScreenImage;

            public CoinViewHolder(View itemView) {
                super(itemView);
                innerItemContainer = itemView.findViewById(R.id.rl_inner_item_container);
                tvCoinAmount = itemView.findViewById(R.id.tv_coin_amount);
                tvSave = itemView.findViewById(R.id.tv_save);
                nivCoin = itemView.findViewById(R.id.niv_coin);
                rlPriceHolderButton = itemView.findViewById(R.id.rl_price_holder);
                rlOldPriceHolder = itemView.findViewById(R.id.rl_old_price_holder);
                tvCurrentPrice = itemView.findViewById(R.id.tv_current_price);
                tvCampaingText = itemView.findViewById(R.id.tv_campaign_text);
                tvOldPrice = itemView.findViewById(R.id.tv_old_price);
                nivOldPriceCross = itemView.findViewById(R.id.niv_old_price_cross);
                cvOuterLayer = itemView.findViewById(R.id.cv_outer_layer);
                nivFullScreenImage = itemView.findViewById(R.id.niv_full_screen_image);
            }
        }
    }

    /**
     * Pages over the list given at construction; changes to the warehouse's pager items after
     * setup are not reflected here.
     */
    private class TopViewPagerAdapter extends PagerAdapter {

        List<InAppBillingPagerItem> pagerItems;
        Context context;

        TopViewPagerAdapter(List<InAppBillingPagerItem> pagerItems, Context context) {
            this.pagerItems = pagerItems;
            this.context = context;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching and added explicitly below, because PagerAdapter requires
            // instantiateItem to add the page to the container itself.
            View view = LayoutInflater.from(context).inflate(R.layout.nd_item_coin_activity_top_viewpager, container, false);

            NetworkImageView nivTopImage = view.findViewById(R.id.niv_top_image);
            TextView atvMiddleText = view.findViewById(R.id.atv_middle_text);
            TextView atvBottomText = view.findViewById(R.id.atv_bottom_text);

            nivTopImage.setImageUrl(pagerItems.get(position).getImageUrl(),
                VLCoreApplication.getInstance().getImageLoader());

            atvMiddleText.setText(pagerItems.get(position).getTitle());

            atvBottomText.setText(pagerItems.get(position).getSubTitle());

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return pagerItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}

/*
 * Shows a pager-plus-item-list dialog for buying video chat subscriptions on top of the shared
 * in-app billing screen. Static start helpers open it only when the base class's shouldStart
 * allows, while the startAbsolute variants skip that check. The screen takes its data from one
 * lazily created VideoSubscriptionWarehouse, which gets the caller's "coming_from" extra as its
 * request parameters. The base class calls the overrides here to choose layouts, build pager pages
 * and render each purchasable row with its price, discount and texts. The row layouts switch to
 * "j-match" variants when ABManager reports that layout.
 */
package com.obvaria.iab.videosubscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.iab.core.InAppBillingPagerItem;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;

import java.util.HashMap;
import java.util.Locale;

import pelmelin.core.app.VLCoreApplication;

public class VideoSubscriptionActivity extends InAppBillingActivity {

    private VideoSubscriptionWarehouse mWarehouse;

    /**
     * Reports the dialog-shown event to the server before launching, so the event is sent only
     * when shouldStart lets the screen open.
     */
    public static void start(Context context, Bundle extras) {
        if (InAppBillingActivity.shouldStart()) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_SUBS_DIALOG_SHOWN, null, null, null, null);
            startAbsolute(context, extras);
        }
    }

    public static void start(Context context) {
        if (InAppBillingActivity.shouldStart()) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_SUBS_DIALOG_SHOWN, null, null, null, null);
            startAbsolute(context);
        }
    }

    /**
     * Unlike the start helpers, this opens the screen for a result without sending the
     * dialog-shown server event.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        if (InAppBillingActivity.shouldStart()) {
            activity.startActivityForResult(new Intent(activity, VideoSubscriptionActivity.class), requestCode);
        }
    }

    /**
     * Opens the screen with no shouldStart check and no server event; the given extras are copied
     * into the intent.
     */
    public static void startAbsolute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, VideoSubscriptionActivity.class).putExtras(extras));
    }

    public static void startAbsolute(Context context) {
        context.startActivity(new Intent(context, VideoSubscriptionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayoutId() {
        // "j-match" selects the j-match variant of the dialog layout; any other layout name gets
        // the default layout.
        return ABManager.getLayout(this).equals("j-match") ? R.layout.dialog_for_boost_jmatch : R.layout.dialog_for_boost;
    }
    @Override
    public int getBackgroundInappItemFilled() {
        return ABManager.getLayout(this).equals("j-match") ? R.drawable.background_boost_item_filled_jmatch :  R.drawable.background_boost_item_filled;
    }
    @Override
    public int getBackgroundInappItemEmpty() {
        return ABManager.getLayout(this).equals("j-match") ? R.drawable.background_boost_item_empty_jmatch :  R.drawable.background_boost_item_empty;
    }

    /**
     * The extras are read on every call, but they reach the warehouse only on the first call,
     * which creates it and caches it for the activity's lifetime. With no extras the params map
     * stays null; with extras but no "coming_from" key it holds a null value.
     */
    @Override
    public VideoSubscriptionWarehouse getWarehouse() {
        HashMap<String, String> paramsMap = null;

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            String comingFrom = intentExtras.getString("coming_from");
            paramsMap = new HashMap<>();
            paramsMap.put("coming_from", comingFrom);
        }

        if (mWarehouse == null) {
            mWarehouse = new VideoSubscriptionWarehouse(mIabInterceptor, paramsMap);
        }

        return mWarehouse;
    }

    @Override
    public void onLayoutInitialized() {

    }

    @Override
    public void onLayoutRefreshed() {
        onLayoutInitialized();
    }


    @Override
    public void onFreeClaimSuccess(String text) {

    }

    @Override
    public void onFreeClaimFail(String text) {

    }

    /**
     * Records the visible page in the warehouse so it knows which page is open.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        getWarehouse().setOpeningPage(position);
    }

    /**
     * When the position is past the end of the warehouse's pager items, an empty inflated page is
     * still added and returned, so the pager never gets a null page.
     */
    @Override
    public Object instantiatePagerItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_subscription_information_pager, container, false);
        if (getWarehouse().getPagerItems().size() > position) {
            InAppBillingPagerItem pagerItem = getWarehouse().getPagerItems().get(position);

            // The item's circular flag selects which of two image views in the layout shows the
            // picture.
            NetworkImageView imageView = (NetworkImageView) itemView.findViewById(pagerItem.isCircular() ? R.id.iv_image_circular : R.id.iv_image);
            if (imageView != null) {
                imageView.setImageUrl(pagerItem.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
                imageView.setVisibility(View.VISIBLE);
            }

            TextView textView = (TextView) itemView.findViewById(R.id.tv_info);
            textView.setText(pagerItem.getTitle());

            TextView textView2 = (TextView) itemView.findViewById(R.id.tv_info2);
            textView2.setText(pagerItem.getSubTitle());
        }

        container.addView(itemView);
        return itemView;
    }

    /**
     * Builds one purchasable row for the model at checkedId and fills in its background, discount
     * badge, VIP count, middle text and price.
     */
    @Override
    public ItemViewHolder createInappItem(View itemView, int checkedId, int selectedColor, boolean isSubscriptionAvailable) {
        VideoSubscriptionModel model = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(checkedId);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView, model.getCallToAction(), checkedId);

        // Shows a per-unit price: for example an amount of 120 with divider 12 and total divider 1
        // gives 10.00. If any getter throws, the undivided amount is kept.
        double dividedPrice = model.getPriceAmount();
        try {
            double priceAmount = model.getPriceAmount();
            double priceDivider = model.getPriceDivider();
            double totalPriceDivider = model.getTotalPriceDivider();
            dividedPrice = priceAmount / (priceDivider * totalPriceDivider);
        } catch (Exception e) {

        }

        // The default form puts the currency symbol first with an English decimal point, as in
        // "$10.00".
        String price = String.valueOf(model.getPriceCurrency()) + String.format(Locale.ENGLISH, "%.2f", dividedPrice);
        // For "€" and "₺" the French locale gives a decimal comma and the symbol goes last, so
        // 9.99 becomes "9,99 €". Any other currency uses the default form.
        String euroPrice = (model.getPriceCurrency().equals("€") || model.getPriceCurrency().equals("₺")) ? String.format(Locale.FRENCH, "%.2f", dividedPrice) + " " + model.getPriceCurrency() : price;

        drawBackground(itemViewHolder);
        drawDiscount(itemViewHolder, model.getSaleRate());
        drawText1(itemViewHolder, model.getVipCount());
        drawText2(itemViewHolder,  model.getMidText());
        drawPrice(itemViewHolder, euroPrice, model.getPricePerPostfix(), selectedColor);

        return itemViewHolder;
    }

    @Override
    public void onClick(View v) {
        v.getId();

        super.onClick(v);
    }

    /**
     * Reports this screen's content type as subscriptions to the base class. The warehouse uses
     * the same "subs" label when it logs add-to-cart events.
     */
    @Override
    public String getContentType() {
        return "subs";
    }

    @Override
    public int getDeselectedItemColor() {
        return R.color.inapp_item_color;
    }

    @Override
    public int getInappItemLayoutId() {
        return R.layout.item_boost_inapp_jmatch;
    }

    @Override
    public int getPositiveButtonDefaultText() {
        return R.string.become_vip;
    }

    @Override
    public int getRadioButtonLayout() {
        return R.layout.view_radio_button_jmatch;
    }

    @Override
    public int getSelectedItemColor() {
        return R.color.primary_jmatch;
    }

}

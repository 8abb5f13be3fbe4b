/*
 * Shows the subscription purchase screen by filling the hooks of the shared in-app billing
 * activity with subscription layouts, colours, texts and pager pages. Product data comes from a
 * lazily built SubscriptionWarehouse. createInappItem reads each package from that warehouse's ad
 * board strategy and draws its prices into an item view. The radio button and item backgrounds
 * switch to "j-match" variants when ABManager reports that layout.
 */
package com.obvaria.iab.subscription;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.iab.core.InAppBillingPagerItem;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import java.util.Locale;

import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;

public class InAppBillingSubscriptionActivity extends InAppBillingActivity {

    private SubscriptionWarehouse mWarehouse;

    public static void start(Context context) {
        // Nothing is launched when the base activity's shouldStart() check fails, so callers may
        // call this freely.
        if(InAppBillingActivity.shouldStart()) {
            Intent intent = new Intent(context, InAppBillingSubscriptionActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onLayoutInitialized() {

    }

    @Override
    public void onLayoutRefreshed() {

    }

    @Override
    public ItemViewHolder createInappItem(View item, int groupPosition, int adapterPosition, boolean selected) {
        // groupPosition picks the package from the warehouse's board strategy, so the warehouse
        // must already hold its models when items are drawn.
        SubscriptionModel model = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(groupPosition);
        ItemViewHolder viewHolder = new ItemViewHolder(item, model.getCallToAction(), groupPosition);

        double price = model.getPriceAmount();
        // An introductory offer replaces the regular price for the headline figure only;
        // initialPriceString below still uses the regular amount.
        if (model.isIntroductory()) {
            price = model.getIntroductoryPrice();
        }

        try {
            // Gives the per-period figure, e.g. 59.94 with dividers 6 and 1 becomes 9.99; any
            // exception from the divider getters leaves the price undivided.
            price /= (model.getPriceDivider() * model.getTotalPriceDivider());
        } catch (Exception e) {}

        String priceString = model.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", price);
        // Euro and lira prices put the amount first with a decimal comma and the sign after, e.g.
        // 9.99 becomes "9,99 €" instead of "€9.99".
        if (model.getPriceCurrency().equals("€") || model.getPriceCurrency().equals("₺")) {
            priceString = String.format(Locale.FRENCH, "%.2f", price) + " " + model.getPriceCurrency();
        }

        String initialPriceString = model.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", model.getPriceAmount());
        if (model.getPriceCurrency().equals("€") || model.getPriceCurrency().equals("₺")) {
            initialPriceString = String.format(Locale.FRENCH, "%.2f", model.getPriceAmount()) + " " + model.getPriceCurrency();
        }

        drawBackground(viewHolder);
        drawDiscount(viewHolder, model.getSaleRate());
        drawText1(viewHolder, model.getVipCount());
        drawText2(viewHolder, model.getMidText());
        drawPrice(viewHolder, priceString, model.getPricePerPostfix(), adapterPosition);
        // The third line shows the divided introductory price for an introductory offer, otherwise
        // the undivided regular price.
        drawText3(viewHolder, model.isIntroductory() ? priceString : initialPriceString);
        return viewHolder;
    }

    @Override
    public SubscriptionWarehouse getWarehouse() {
        // Built once on first call with the inherited mIabInterceptor, so the interceptor present
        // at that first call is the one the warehouse keeps.
        if(mWarehouse == null) {
            mWarehouse = new SubscriptionWarehouse(mIabInterceptor);
        }
        return mWarehouse;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_BECOME_VIP;
    }

    @Override
    public Object instantiatePagerItem(ViewGroup viewGroup, int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_subscription_information_pager, viewGroup, false);
        // A position past the end of the pager items still gets the inflated but unfilled layout,
        // so the pager always receives a view.
        if(getWarehouse().getPagerItems().size() > position) {
            InAppBillingPagerItem item = getWarehouse().getPagerItems().get(position);
            // Circular items load into a separate image view id; a missing view is skipped rather
            // than failing.
            NetworkImageView niv = (NetworkImageView) view.findViewById(item.isCircular() ? R.id.iv_image_circular : R.id.iv_image);
            if (niv != null) {
                niv.setImageUrl(item.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
                niv.setVisibility(View.VISIBLE);
            }
            ((TextView) view.findViewById(R.id.tv_info)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_info2)).setText(item.getSubTitle());
        }

        // The layout is inflated without attaching, then added here once, and the same view is
        // returned to the pager.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public int getActivityLayoutId() {
        return R.layout.dialog_for_subs_jmatch;
    }

    @Override
    public int getInappItemLayoutId() {
        return R.layout.item_subs_inapp_jmatch;
    }

    @Override
    public int getRadioButtonLayout() {
        return ABManager.getLayout(this).equals("j-match") ? R.layout.view_radio_button_jmatch : R.layout.view_radio_button;
    }

    @Override
    public int getBackgroundInappItemFilled() {
        return ABManager.getLayout(this).equals("j-match") ? R.drawable.background_boost_item_filled_jmatch : R.drawable.background_boost_item_filled;
    }

    @Override
    public int getBackgroundInappItemEmpty() {
        return ABManager.getLayout(this).equals("j-match") ? R.drawable.background_boost_item_empty_jmatch : R.drawable.background_boost_item_empty;
    }

    @Override
    public int getSelectedItemColor() {
        return R.color.primary_jmatch;
    }

    @Override
    public int getDeselectedItemColor() {
        return R.color.inapp_item_color;
    }

    @Override
    public int getPositiveButtonDefaultText() {
        return R.string.become_vip;
    }

    @Override
    public String getContentType() {
        // Matches the Google Play Billing item type string for subscriptions.
        return "subs";
    }

    @Override
    public void onFreeClaimSuccess(String s) {

    }

    @Override
    public void onFreeClaimFail(String s) {

    }

}

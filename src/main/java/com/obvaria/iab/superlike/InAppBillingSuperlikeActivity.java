/*
 * Shows the superlike package screen on top of the shared in-app billing activity. Packages and
 * header data come from a lazily built SuperlikeInAppBillingWarehouse. onLayoutInitialized, rerun
 * on every refresh, fills the header texts and starts a countdown while the user is out of
 * superlikes, closing the screen when it ends. Each package item shows the price per superlike
 * rather than the package price. This screen has no pager pages.
 */
package com.obvaria.iab.superlike;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.social.R;

import java.util.Locale;

import tr.com.pelmelin.views.countdownview.TimerView;

public class InAppBillingSuperlikeActivity extends InAppBillingActivity implements ValueAnimator.AnimatorUpdateListener {

    private SuperlikeInAppBillingWarehouse mWarehouse;

    private ImageView mIvDialogImage;
    private TextView mTvOutOfSuperLikes;
    private TimerView mTimerRemainingTime;
    private TextView mTvSendSuperlike;

    public static void start(Context context) {
        if(InAppBillingActivity.shouldStart()){
            Intent intent = new Intent(context, InAppBillingSuperlikeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout holder is hidden right after creation, and nothing in this class shows
        // it again.
        mLayoutHolder.setVisibility(View.INVISIBLE);
        mIvDialogImage = (ImageView) findViewById(R.id.iv_user_photo);
        mTvOutOfSuperLikes = (TextView) findViewById(R.id.tv_out_of_superlikes);
        mTimerRemainingTime = (TimerView) findViewById(R.id.cdv_remaining);
        mTvSendSuperlike = (TextView) findViewById(R.id.tv_send_a_superlike);
    }

    @Override
    public SuperlikeInAppBillingWarehouse getWarehouse() {
        // Created once with the inherited interceptor; later calls return the same warehouse and
        // its last page data.
        if (mWarehouse == null) {
            mWarehouse = new SuperlikeInAppBillingWarehouse(mIabInterceptor);
        }
        return mWarehouse;
    }

    @Override
    public void onLayoutInitialized() {
        // Empty server texts keep the layout's default strings instead of blanking them.
        if(!TextUtils.isEmpty(getWarehouse().getTvOutOfSuperlikes())) {
            mTvOutOfSuperLikes.setText(getWarehouse().getTvOutOfSuperlikes());
        }
        if(!TextUtils.isEmpty(getWarehouse().getSendASuperlikeText())) {
            mTvSendSuperlike.setText(getWarehouse().getSendASuperlikeText());
        }
        // The listener is set on every call, so a refresh replaces it rather than adding a second
        // one.
        mTimerRemainingTime.setFinishListener(new TimerView.FinishListener() {
            @Override
            public void onFinish() {
                InAppBillingSuperlikeActivity.this.finish();
            }
        });
        long superLikeExceedTime = getWarehouse().getSuperLikeExceedTime();
        // A zero or negative remaining time, which is also what a missing key yields, hides both
        // the timer and the out-of-superlikes text.
        if(superLikeExceedTime > 0) {
            mTimerRemainingTime.setVisibility(View.VISIBLE);
            mTvOutOfSuperLikes.setVisibility(View.VISIBLE);
            mTimerRemainingTime.setTimerBoundary(superLikeExceedTime, 0L);
            mTimerRemainingTime.start();
        } else {
            mTimerRemainingTime.setVisibility(View.GONE);
            mTvOutOfSuperLikes.setVisibility(View.GONE);
        }
        mIvDialogImage.setImageResource(R.drawable.dialog_superlike_star);
    }

    @Override
    public void onLayoutRefreshed() {
        // A refresh reruns the whole setup, restarting the countdown from the newest remaining
        // time.
        onLayoutInitialized();
    }

    @Override
    public ItemViewHolder createInappItem(View item, int groupPosition, int adapterPosition, boolean selected) {
        SuperlikeModel model = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(groupPosition);
        ItemViewHolder viewHolder = new ItemViewHolder(item, model.getCallToAction(), groupPosition);

        double price = model.getPriceAmount();
        try{
            // A zero count, the default when "superlike_count" is missing, keeps the full package
            // price; otherwise e.g. 10.00 for 5 superlikes shows 2.00.
            if (model.getSuperlikeCount() != 0) {
                price = model.getPriceAmount() / model.getSuperlikeCount();
            }
        } catch (Exception e) {}
        String priceString;
        if(model.getPriceCurrency().equals("RUB")) {
            // Ruble prices use a decimal comma and a trailing currency sign
            priceString = String.format(Locale.ENGLISH, "%.2f", price).replace(".", ",") + " ₽";
        } else {
            priceString = model.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", price);
        }

        drawBackground(viewHolder);
        drawDiscount(viewHolder, model.getSaleRate());
        drawText1(viewHolder, String.valueOf(model.getSuperlikeCount()));
        drawText2(viewHolder, model.getMidText());
        drawPrice(viewHolder, priceString, model.getPricePerSuperlikePostFix(), adapterPosition);

        return viewHolder;
    }

    @Override
    public Object instantiatePagerItem(ViewGroup container, int position) {
        // Returns no page object.
        return null;
    }

    @Override
    public int getActivityLayoutId() {
        return R.layout.dialog_for_superlike;
    }

    @Override
    public int getInappItemLayoutId() {
        return R.layout.item_superlike_inapp;
    }

    @Override
    public int getRadioButtonLayout() {
        return R.layout.view_inapp_boost_radio_button;
    }

    @Override
    public int getBackgroundInappItemFilled() {
        return R.drawable.background_superlike_item_filled;
    }

    @Override
    public int getBackgroundInappItemEmpty() {
        return R.drawable.background_superlike_item_empty;
    }

    @Override
    public int getSelectedItemColor() {
        return R.color.superlike_selected_item_color;
    }

    @Override
    public int getDeselectedItemColor() {
        return R.color.inapp_item_color;
    }

    @Override
    public int getPositiveButtonDefaultText() {
        return R.string.continue_text;
    }

    @Override
    public String getContentType() {
        // Matches the Google Play Billing item type string for one-time products.
        return "inapp";
    }

    @Override
    public void onFreeClaimSuccess(String s) {

    }

    @Override
    public void onFreeClaimFail(String s) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

}

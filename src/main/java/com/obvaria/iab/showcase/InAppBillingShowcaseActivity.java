/*
 * Shows a boost purchase dialog whose pager pages and price items come from a lazily created
 * ShowcaseInAppBillingWarehouse. Each page is inflated by its "page" type and gets countdown
 * views, a boost button or an image. As the user scrolls, the pager holder's rounded background
 * blends between four gradient colours, because an ArgbEvaluator animator is seeked to the scroll
 * position. Item rows show the price divided per boost. onCreate fills the colour array, and the
 * layout, page and animation callbacks read it.
 */
package com.obvaria.iab.showcase;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.iab.core.InAppBillingActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import java.util.HashMap;
import java.util.Locale;

import tr.com.pelmelin.views.circularprogressbar.CircularProgressBar;
import tr.com.pelmelin.views.countdownview.TimerView;
import tr.com.pelmelin.views.counterview.CounterView;

import pelmelin.core.app.VLCoreApplication;

public class InAppBillingShowcaseActivity extends InAppBillingActivity implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Both starters do nothing when shouldStart() returns false. This one puts no extras on the
     * intent, so onCreate leaves the payment parameters untouched.
     */
    public static void start(Context context) {
        if (shouldStart()) {
            context.startActivity(new Intent(context, InAppBillingShowcaseActivity.class));
        }
    }

    /**
     * The source travels as an intent extra, and onCreate copies it into the warehouse's payment
     * parameters.
     */
    public static void start(Context context, String source) {
        if (shouldStart()) {
            Intent intent = new Intent(context, InAppBillingShowcaseActivity.class);
            intent.putExtra("source", source);
            context.startActivity(intent);
        }
    }

    /**
     * Play time given to one page of scrolling. onPageScrolled seeks to (position + offset) ×
     * MAGIC, and onLayoutInitialized sets the duration to MAGIC per gap between colours.
     */
    private static final long MAGIC = 10000000000l;

    /**
     * Images for "boost_insufficient" and unknown pages, picked by position modulo 4. For example,
     * position 5 gives 5 % 4 = 1, the like drawable, while positions 0, 4 and 8 get the 0 entry.
     */
    protected final Integer[] mDrawables = new Integer[]{0, R.drawable.boost_like_90dp, R.drawable.boost_message_90dp, R.drawable.boost_person_90dp};

    /**
     * Four gradient start colours, one per page. Entries 0 and 1 are also painted directly by the
     * active and inactive boost pages.
     */
    protected Integer[] mBackgroundColors;

    /**
     * Created on the first getWarehouse() call, so read it through that method rather than the
     * field.
     */
    private ShowcaseInAppBillingWarehouse mWarehouse;

    /**
     * Stays null when the warehouse has no pager items; onPageScrolled checks this before seeking.
     */
    private ValueAnimator mColorAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the activity was started through start(Context), so no
        // parameters are set then. If extras exist without "source", a null value is stored under
        // that key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("source", bundle.getString("source"));
            getWarehouse().setPaymentParams(map);
        }

        mBackgroundColors = new Integer[]{
                ContextCompat.getColor(this, R.color.boost_intro_pager_1_gradient_start),
                ContextCompat.getColor(this, R.color.boost_intro_pager_2_gradient_start),
                ContextCompat.getColor(this, R.color.boost_intro_pager_3_gradient_start),
                ContextCompat.getColor(this, R.color.boost_intro_pager_4_gradient_start)
        };
    }

    @Override
    public int getActivityLayoutId() {
        // The A/B layout string "j-match" selects the j-match variants here and in the three item
        // resource getters below; any other value gets the default resources.
        if(ABManager.getLayout(this).equals("j-match")) {
            return R.layout.dialog_for_boost_jmatch;
        } else {
            return R.layout.dialog_for_boost;
        }
    }

    @Override
    public int getInappItemLayoutId() {
        if(ABManager.getLayout(this).equals("j-match")) {
            return R.layout.item_boost_inapp_jmatch;
        } else {
            return R.layout.item_boost_inapp;
        }
    }

    @Override
    public int getBackgroundInappItemFilled() {
        if(ABManager.getLayout(this).equals("j-match")) {
            return R.drawable.background_boost_item_filled_jmatch;
        } else {
            return R.drawable.background_boost_item_filled;
        }
    }

    @Override
    public int getBackgroundInappItemEmpty() {
        if(ABManager.getLayout(this).equals("j-match")) {
            return R.drawable.background_boost_item_empty_jmatch;
        } else {
            return R.drawable.background_boost_item_empty;
        }
    }

    @Override
    public int getSelectedItemColor() {
        // Returned for both layout variants.
        return R.color.primary_jmatch;
    }

    @Override
    public String getContentType() {
        return "inapp";
    }

    @Override
    public ShowcaseInAppBillingWarehouse getWarehouse() {
        // Built once with mIabInterceptor from the base activity. Later calls return the same
        // instance, so the parameters set in onCreate stay with it.
        if (mWarehouse == null) {
            mWarehouse = new ShowcaseInAppBillingWarehouse(mIabInterceptor);
        }

        return mWarehouse;
    }

    @Override
    public void onLayoutInitialized() {
        // A solid first colour is shown until the animator's first update replaces it with a
        // rounded drawable.
        mPagerHolder.setBackgroundColor(mBackgroundColors[0]);

        int itemCount = getWarehouse().getPagerItems().size();
        if (itemCount > 0) {
            // With an empty pager no animator is built, so there is no scroll-driven colour
            // blending.
            mColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mBackgroundColors);
            // Each colour keyframe gets one MAGIC slice of the duration. With 4 colours the duration
            // is 3 × MAGIC, so play time p × MAGIC gives fraction p/3, which is exactly colour p.
            mColorAnimator.setDuration(MAGIC * (mBackgroundColors.length - 1));
            // The animator is not started here. onPageScrolled seeks it, and each seek calls
            // onAnimationUpdate.
            mColorAnimator.addUpdateListener(this);
        }
    }

    @Override
    public void onLayoutRefreshed() {
    }


    @SuppressWarnings("ResourceType")
    @Override
    public Object instantiatePagerItem(ViewGroup container, int position) {
        View view;

        // The item's page string picks the layout. Unknown values get the insufficient layout.
        switch (getWarehouse().getPagerItems().get(position).getPage()) {
            case "boost_active":
                view = LayoutInflater.from(this).inflate(R.layout.item_boost_information_pager_boost_active, container, false);

                TimerView cdvTimer = (TimerView) view.findViewById(R.id.cdv_timer);
                // One remaining time drives the timer, the counter and the bar duration. Progress
                // is used both as the bar's current value and as its starting point.
                cdvTimer.setFrom(getWarehouse().getPagerItems().get(position).getBoostRemainingTime());

                CounterView cvCounter = (CounterView) view.findViewById(R.id.cv_counter);
                cvCounter.setDuration(getWarehouse().getPagerItems().get(position).getBoostRemainingTime());

                CircularProgressBar cpbBar = (CircularProgressBar) view.findViewById(R.id.cpb_bar);
                cpbBar.setDuration(getWarehouse().getPagerItems().get(position).getBoostRemainingTime());
                cpbBar.setProgress(getWarehouse().getPagerItems().get(position).getBoostProgress());
                cpbBar.setFrom(getWarehouse().getPagerItems().get(position).getBoostProgress());

                // When the bar finishes, the activity relaunches itself with its own intent and
                // closes, which reloads the pages.
                cpbBar.setFinishListener(new CircularProgressBar.FinishListener() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onFinish() {
                        startActivity(getIntent());
                        finish();
                    }
                });

                RelativeLayout relativeLayout= (RelativeLayout)view.findViewById(R.id.rl_animation_holder);
                heartAnimation(relativeLayout);

                // Instantiating this page paints the holder with colour 0 at once, whatever the
                // scroll position.
                setGradientBackground(mBackgroundColors[0]);
                break;
            case "boost_inactive":
                view = LayoutInflater.from(this).inflate(R.layout.item_boost_information_pager_boost_inactive, container, false);

                NetworkImageView cnivImage = (NetworkImageView) view.findViewById(R.id.cniv_image);
                cnivImage.setImageUrl(getWarehouse().getPagerItems().get(position).getImageUrl(), VLCoreApplication.getInstance().getImageLoader());

                Button btnBoost = (Button) view.findViewById(R.id.btn_boost);
                btnBoost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the use-boost request. The result comes back through the warehouse
                        // listener as a success or error event carrying the server's flash text.
                        getWarehouse().useBoost();
                    }
                });
                btnBoost.setText(getWarehouse().getPagerItems().get(position).getCallToAction());

                setGradientBackground(mBackgroundColors[1]);
                break;
            case "boost_insufficient_progress":
                // This layout gets no binding beyond the optional title and subtitle below.
                view = LayoutInflater.from(this).inflate(R.layout.item_boost_information_pager_boost_insufficient_progress, container, false);
                break;
            case "boost_insufficient":
                view = LayoutInflater.from(this).inflate(R.layout.item_boost_information_pager_boost_insufficient, container, false);
                ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                ivImage.setImageResource(mDrawables[position % mDrawables.length]);
                break;
            default:
                // Handled the same way as "boost_insufficient".
                view = LayoutInflater.from(this).inflate(R.layout.item_boost_information_pager_boost_insufficient, container, false);
                ImageView defaultIvImage = (ImageView) view.findViewById(R.id.iv_image);
                defaultIvImage.setImageResource(mDrawables[position % mDrawables.length]);
                break;
        }

        // Not every page layout has tv_info or tv_info2, so a lookup may return null and is then
        // skipped.
        TextView titleView = (TextView) view.findViewById(R.id.tv_info);
        if(titleView != null) {
            titleView.setText(getWarehouse().getPagerItems().get(position).getTitle());
        }

        TextView subTitleView = (TextView) view.findViewById(R.id.tv_info2);
        if (subTitleView != null) {
            subTitleView.setText(getWarehouse().getPagerItems().get(position).getSubTitle());
        }

        // ViewPager adapter contract: the page view must be added to the container here and is
        // returned as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void onFreeClaimSuccess(String flashMessage) {
    }

    @Override
    public void onFreeClaimFail(String flashMessage) {
    }


    @Override
    public int getPositiveButtonDefaultText() {
        return R.string.getnow;
    }

    @Override
    public int getRadioButtonLayout() {
        return R.layout.view_inapp_boost_radio_button;
    }

    @Override
    public int getDeselectedItemColor() {
        return R.color.inapp_item_color;
    }



    @Override
    public ItemViewHolder createInappItem(View view, int position, int positionSelected, boolean id) {

        // The model comes from the ad board strategy at this position, not from the billing model
        // list.
        ShowcaseModel inAppBillingModel = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(position);
        ShowcaseModel model = inAppBillingModel;

        ItemViewHolder holder = new ItemViewHolder(view, model.getCallToAction(), position);
        // Shows the price per boost: a price of 30 with boostCount 10 gives 3. A boostCount of 0,
        // or any exception from the division, leaves the full price.
        double price = model.getPriceAmount();
        try {
            if (model.getBoostCount() != 0) {
                price = model.getPriceAmount() / model.getBoostCount();
            }
        } catch (Exception e) {
        }
        // Numbers are formatted with English decimals. For RUB the sign goes after the number and
        // the point becomes a comma, so 3 becomes "3,00 ₽"; other currencies put the code first,
        // as in "USD3.00".
        String strPrice = model.getPriceCurrency().equals("RUB") ? String.format(Locale.ENGLISH, "%.2f", price) + " ₽" : model.getPriceCurrency() + String.format(Locale.ENGLISH, "%.2f", price);
        if (model.getPriceCurrency().equals("RUB")) {
            strPrice = strPrice.replace(".", ",");
        }

        // Draws the background, discount badge, boost count and mid text, then the price with its
        // postfix, using the selected position.
        drawBackground(holder);
        drawDiscount(holder, model.getDiscount());
        drawText1(holder, String.valueOf(model.getBoostCount()));
        drawText2(holder, model.getMidText());
        drawPrice(holder, strPrice, model.getPricePerPostfix(), positionSelected);

        return holder;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ArgbEvaluator yields a boxed Integer ARGB colour, which is unboxed here.
        setGradientBackground((int) animation.getAnimatedValue());
    }

    private void setGradientBackground(int gradientColor) {
        int radius = getResources().getDimensionPixelSize(R.dimen.dialog_rounded_corner_radius);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(gradientColor);
        drawable.setCornerRadius(radius);

        int radiusTopRight = radius;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radiusTopRight = 0;
        }

        int radiusBottomRight = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radiusBottomRight = radius;
        }

        // The pairs are the top-left, top-right, bottom-right and bottom-left radii. Portrait
        // rounds the two top corners. Landscape rounds top-left and bottom-left, because
        // radiusBottomRight fills the bottom-left pair. These radii replace the single
        // setCornerRadius value.
        drawable.setCornerRadii(new float[]{
                radius, radius, radiusTopRight, radiusTopRight, 0f, 0f, radiusBottomRight, radiusBottomRight
        });

        ViewCompat.setBackground(mPagerHolder, drawable);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        if (mColorAnimator != null) {
            // With four colours, halfway from page 1 to page 2 gives 1.5 × MAGIC, a fraction of
            // 0.5, midway between colours 1 and 2.
            mColorAnimator.setCurrentPlayTime((long) ((position + positionOffset) * (MAGIC * 1f)));
        }
    }

    /**
     * Adds five centred images to the holder, each running its own animation resource. All five
     * share one LayoutParams, centred with RelativeLayout.TRUE (-1).
     */
    protected void heartAnimation(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 24dp to pixels with rounding: density 2.0 gives 24 × 2 + 0.5 = 48.5, truncated
        // to 48.
        int paddingPx = (int) (24.0f * scale + 0.5f);

        ImageView ivImage1 = new ImageView(this);
        ivImage1.setImageResource(R.drawable.ic_likes_pink_24dp);
        ivImage1.setPadding(0,0,0,paddingPx);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.home_boost_heart_anim_1);
        ivImage1.startAnimation(animation1);
        relativeLayout.addView(ivImage1,params);


        ImageView ivImage2 = new ImageView(this);
        ivImage2.setImageResource(R.drawable.boost_message);
        ivImage2.setPadding(0,0,0,paddingPx);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.home_boost_heart_anim_2);
        ivImage2.startAnimation(animation2);
        relativeLayout.addView(ivImage2,params);


        ImageView ivImage3 = new ImageView(this);
        ivImage3.setImageResource(R.drawable.ic_likes_pink_24dp);
        ivImage3.setPadding(0,0,0,paddingPx);
        Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.home_boost_heart_anim_3);
        ivImage3.startAnimation(animation3);
        relativeLayout.addView(ivImage3, params);

        ImageView ivImage4 = new ImageView(this);
        ivImage4.setImageResource(R.drawable.boost_star);
        ivImage4.setPadding(0,0,0,paddingPx);
        Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.home_boost_heart_anim_4);
        ivImage4.startAnimation(animation4);
        relativeLayout.addView(ivImage4, params);

        ImageView ivImage5 = new ImageView(this);
        ivImage5.setImageResource(R.drawable.boost_like_purple);
        ivImage5.setPadding(0,0,0,paddingPx);
        Animation animation5 = AnimationUtils.loadAnimation(this, R.anim.home_boost_heart_anim_5);
        ivImage5.startAnimation(animation5);
        relativeLayout.addView(ivImage5, params);
    }
}

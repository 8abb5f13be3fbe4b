/*
 * Warehouse for video subscription products, set up with two server endpoint paths, a lifecycle
 * listener, the activity's billing interceptor and VideoSubscriptionModelBuilder. It remembers
 * which pager page is open. After each purchase call it logs an add-to-cart analytics event for
 * the chosen model.
 */
package com.obvaria.iab.videosubscription;

import android.app.Activity;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.core.InAppBillingWarehouse;

import java.util.HashMap;

import javax.annotation.Nullable;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;

public class VideoSubscriptionWarehouse extends InAppBillingWarehouse<VideoSubscriptionModel> {
    /**
     * Written by the activity each time a page is selected.
     */
    private int mOpeningPage;

    public VideoSubscriptionWarehouse(IIabInterceptor iabInterceptor,
                            @Nullable HashMap<String, String> params) {
        super("payment/android_wmatch_video_subscriptions", params, "payment/android_payment_dateme_on_match",
                new ObvaRiaIabLifecycleListener(), iabInterceptor,
                new VideoSubscriptionModelBuilder());
    }

    public void setOpeningPage(int page) {
        this.mOpeningPage = page;
    }

    /**
     * The base purchase runs first, so logging cannot block the purchase. Any exception while
     * looking up the model or logging, such as a position outside billingModels, is swallowed.
     */
    @Override
    public void purchase(Activity activity, int position) {
        super.purchase(activity, position);
        try {
            VideoSubscriptionModel model = billingModels.get(position);
            VLEventLogger.onAddedToCart("subs", model.getId(), model.getPriceCurrency(), model.getPriceAmount());
        } catch (Exception e) {

        }
    }

}

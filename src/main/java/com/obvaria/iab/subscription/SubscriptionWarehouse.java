/*
 * Supplies subscription packages to the billing screen by pointing the base warehouse at the
 * subscription endpoints with SubscriptionModelBuilder. A purchase runs the base flow first and
 * then logs an add-to-cart event for the chosen package.
 */
package com.obvaria.iab.subscription;

import android.app.Activity;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.core.InAppBillingWarehouse;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;

public class SubscriptionWarehouse extends InAppBillingWarehouse<SubscriptionModel> {

    public SubscriptionWarehouse(IIabInterceptor iabInterceptor) {
        super("payment/android_subscriptions", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), iabInterceptor, new SubscriptionModelBuilder());
    }

    @Override
    public void purchase(Activity activity, int position) {
        super.purchase(activity, position);
        // Any failure in logging, including a position outside billingModels, is swallowed after
        // the purchase has already started.
        try {
            SubscriptionModel billingModel = billingModels.get(position);
            VLEventLogger.onAddedToCart("subs", billingModel.getId(), billingModel.getPriceCurrency(), billingModel.getPriceAmount());
        } catch (Exception e) {}
    }

}

/*
 * Loads the same subscription packages as SubscriptionWarehouse but sends a "source" payment
 * parameter of "card", so purchases started from the VIP card can be told apart. Purchases run the
 * base flow and then log an add-to-cart event.
 */
package com.obvaria.iab.subscription;

import android.app.Activity;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.core.InAppBillingWarehouse;

import java.util.HashMap;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;

public class VIPCardInAppBillingWarehouse extends InAppBillingWarehouse<SubscriptionModel> {

    public VIPCardInAppBillingWarehouse(IIabInterceptor iabInterceptor) {
        super("payment/android_subscriptions", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), iabInterceptor, new SubscriptionModelBuilder());
        // A fresh map each construction, handed to the base before any purchase can run.
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("source", "card");
        setPaymentParams(parameters);
    }

    @Override
    public void purchase(Activity activity, int position) {
        super.purchase(activity, position);
        // Logging errors, such as a bad position, are ignored and do not undo the purchase already
        // started above.
        try {
            SubscriptionModel billingModel = super.billingModels.get(position);
            VLEventLogger.onAddedToCart("subs", billingModel.getId(), billingModel.getPriceCurrency(), billingModel.getPriceAmount());
        } catch (Exception e) {}
    }

}

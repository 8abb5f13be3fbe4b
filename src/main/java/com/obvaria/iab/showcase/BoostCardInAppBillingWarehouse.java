/*
 * Serves the boost showcase pager pages and purchasable ShowcaseModel items from the same two
 * endpoint paths as ShowcaseInAppBillingWarehouse, but sets the payment parameters to source
 * "card" when it is built. A purchase runs through the base class first, then logs an add-to-cart
 * event for the chosen model.
 */
package com.obvaria.iab.showcase;

import android.app.Activity;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.iab.core.InAppBillingPagerItem;
import com.obvaria.iab.core.InAppBillingWarehouse;

import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;

public class BoostCardInAppBillingWarehouse extends InAppBillingWarehouse<ShowcaseModel> {
    public BoostCardInAppBillingWarehouse(IIabInterceptor interceptor) {
        super("payment/showcase_boost_page", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), interceptor, new ShowcaseModelBuilder());
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "card");
        setPaymentParams(map);
    }

    @Override
    public void purchase(Activity context, int index) {
        super.purchase(context, index);

        // Runs only after super.purchase returns. Any exception from the index lookup or the
        // logger is discarded, so purchase itself still returns normally.
        try {
            ObvaRiaInAppBillingModel inAppBillingModel = billingModels.get(index);
            VLEventLogger.onAddedToCart("inapp", inAppBillingModel.getId(), inAppBillingModel.getPriceCurrency(), inAppBillingModel.getPriceAmount());
        } catch (Exception e) {
        }
    }

    @Override
    protected InAppBillingPagerItem createPagerItem(JSONObject json) {
        // Missing keys fall back to org.json defaults: "" for strings, 0 for remainingTime, false
        // for circular and NaN for progress.
        return new InAppBillingPagerItem()
                .setTitle(json.optString("title"))
                .setSubTitle(json.optString("subTitle"))
                .setImageUrl(json.optString("imageUrl"))
                .setBoostProgress((float) json.optDouble("progress"))
                .setBoostRemainingTime(json.optLong("remainingTime"))
                .setCallToAction(json.optString("callToAction"))
                .setCircular(json.optBoolean("circular"))
                .setPage(json.optString("page"));
    }
}

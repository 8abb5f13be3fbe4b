/*
 * Serves the boost showcase pager pages and purchasable ShowcaseModel items, and logs an
 * add-to-cart event after each purchase. useBoost spends an owned boost through a POST to the
 * server. No payment parameters are set here; InAppBillingShowcaseActivity sets them from its
 * "source" extra. The use-boost reply is passed on through forwardSuccessEvent or
 * forwardErrorEvent.
 */
package com.obvaria.iab.showcase;

import android.app.Activity;

import com.android.volley.Request;
import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.iab.core.InAppBillingPagerItem;
import com.obvaria.iab.core.InAppBillingWarehouse;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;
import pelmelin.core.volley.CustomJsonRequest;

public class ShowcaseInAppBillingWarehouse extends InAppBillingWarehouse<ShowcaseModel> {

    private CustomJsonRequest.JsonRequestListener<JSONObject> mUseBoostCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean cached, boolean updated) {
            // A missing "success" reads as false and counts as failure. The "flash" text, "" when
            // absent, is passed on in both cases.
            if (response.optBoolean("success")) {
                forwardSuccessEvent(response.optString("flash"));
            } else {
                forwardErrorEvent(response.optString("flash"));
            }
        }
    };

    public ShowcaseInAppBillingWarehouse(IIabInterceptor interceptor) {
        super("payment/showcase_boost_page", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), interceptor, new ShowcaseModelBuilder());
    }

    @Override
    public void purchase(Activity context, int index) {
        // Logging follows the base purchase. Lookup or logging exceptions are dropped, so purchase
        // returns normally.
        super.purchase(context, index);

        try {
            ObvaRiaInAppBillingModel inAppBillingModel = billingModels.get(index);
            VLEventLogger.onAddedToCart("inapp", inAppBillingModel.getId(), inAppBillingModel.getPriceCurrency(), inAppBillingModel.getPriceAmount());
        } catch (Exception e) {
        }
    }

    @Override
    protected InAppBillingPagerItem createPagerItem(JSONObject json) {
        // Missing keys give org.json defaults: "" for strings, 0 for remaining time, false for
        // circular and NaN for progress.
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

    protected void useBoost() {
        // A POST with no body; the reply goes to mUseBoostCallback.
        sendVolleyRequestToServer(Request.Method.POST, "payment/use_showcase_boost", null, mUseBoostCallback, false);
    }
}

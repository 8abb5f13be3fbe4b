/*
 * Supplies superlike packages to the billing screen from the superlike endpoint and adds header
 * data read from the same page response: the user's superlike total, the out-of-superlikes text,
 * the remaining time and the send text. The activity reads these getters after the response
 * arrives. Purchases run the base flow and then log an add-to-cart event.
 */
package com.obvaria.iab.superlike;

import android.app.Activity;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.iab.core.InAppBillingWarehouse;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLEventLogger;

public class SuperlikeInAppBillingWarehouse extends InAppBillingWarehouse<SuperlikeModel> {

    /**
     * Total from "totalUserSuperlikes", 0 when the key is absent.
     */
    private int existingSuperlikes;
    private String tvOutOfSuperlikes;
    /**
     * Read from "superlike_remaining_time"; the activity shows its countdown only when this is
     * above zero.
     */
    private long superLikeExceedTime;
    private String sendASuperlikeText;

    public SuperlikeInAppBillingWarehouse(IIabInterceptor iabInterceptor) {
        super("payment/android_wmatch_superlike_packages", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), iabInterceptor, new SuperlikeModelBuilder());
    }

    @Override
    public void purchase(Activity activity, int position) {
        super.purchase(activity, position);
        // Logging failures, including a position outside billingModels, are swallowed after the
        // purchase has already begun.
        try {
            ObvaRiaInAppBillingModel billingModel = super.billingModels.get(position);
            VLEventLogger.onAddedToCart("superlike", billingModel.getId(), billingModel.getPriceCurrency(), billingModel.getPriceAmount());
        } catch (Exception e) {}
    }

    @Override
    protected void pageResponseReceived(JSONObject jsonObject) {
        // The base handling runs first, then the header fields are overwritten from each new
        // response; missing keys give 0 or an empty string.
        super.pageResponseReceived(jsonObject);
        existingSuperlikes = jsonObject.optInt("totalUserSuperlikes");
        tvOutOfSuperlikes = jsonObject.optString("out_of_superlikes");
        superLikeExceedTime = jsonObject.optLong("superlike_remaining_time");
        sendASuperlikeText = jsonObject.optString("send_superlike_text");
    }

    public int getExistingSuperlikes() {
        return existingSuperlikes;
    }

    public String getTvOutOfSuperlikes() {
        return tvOutOfSuperlikes;
    }

    public long getSuperLikeExceedTime() {
        return superLikeExceedTime;
    }

    public String getSendASuperlikeText() {
        return sendASuperlikeText;
    }

}

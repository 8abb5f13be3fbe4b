/*
 * Builds a SubscriptionModel from one package JSON object, adding the subscription fields on top
 * of what the base builder reads. Missing keys become empty strings through optString, and every
 * model is marked "purchasable".
 */
package com.obvaria.iab.subscription;

import com.obvaria.iab.ObvaRiaInAppBillingModelBuilder;

import org.json.JSONObject;

public class SubscriptionModelBuilder extends ObvaRiaInAppBillingModelBuilder<SubscriptionModel> {

    @Override
    public SubscriptionModel build(JSONObject jsonObject) {
        SubscriptionModel model = super.build(jsonObject);
        model.setGoogleAnalyticsLabel(jsonObject.optString("gaLabel"));
        model.setPricePerPostfix(jsonObject.optString("pricePerBoostPostfix"));

        // The sale rate shown as the discount badge comes from "promotion".
        model.setSaleRate(jsonObject.optString("promotion"));
        model.setVipCount(jsonObject.optString("vip_count"));
        model.setUsageType("purchasable");
        return model;
    }

    @Override
    protected SubscriptionModel newInstance() {
        return new SubscriptionModel();
    }

}

/*
 * Turns a product JSON object into a VideoSubscriptionModel: the base builder fills the common
 * fields, then this class adds the subscription-specific ones. Missing keys become empty strings,
 * because optString returns "" when a key is absent.
 */
package com.obvaria.iab.videosubscription;

import com.obvaria.iab.ObvaRiaInAppBillingModelBuilder;

import org.json.JSONObject;

public class VideoSubscriptionModelBuilder extends ObvaRiaInAppBillingModelBuilder<VideoSubscriptionModel> {

    @Override
    public VideoSubscriptionModel build(JSONObject jsonObject) {
        VideoSubscriptionModel model = super.build(jsonObject);

        model.setGoogleAnalyticsLabel(jsonObject.optString("gaLabel"));
        // The JSON key "pricePerBoostPostfix" feeds the price-per postfix, and "promotion" feeds
        // the sale rate shown as the discount.
        model.setPricePerPostfix(jsonObject.optString("pricePerBoostPostfix"));
        model.setSaleRate(jsonObject.optString("promotion"));
        model.setVipCount(jsonObject.optString("vip_count"));
        // Every model built here is marked "purchasable", whatever the JSON says.
        model.setUsageType("purchasable");

        return model;
    }

    /**
     * Makes the generic base builder produce VideoSubscriptionModel instances.
     */
    @Override
    protected VideoSubscriptionModel newInstance() {
        return new VideoSubscriptionModel();
    }

}

/*
 * Builds ShowcaseModel items from JSON: the base builder fills the common fields, then id, boost
 * count, discount and postfix are added and every model is marked purchasable.
 */
package com.obvaria.iab.showcase;

import com.obvaria.iab.ObvaRiaInAppBillingModelBuilder;

import org.json.JSONObject;

public class ShowcaseModelBuilder extends ObvaRiaInAppBillingModelBuilder<ShowcaseModel> {
    @Override
    protected ShowcaseModel newInstance() {
        return new ShowcaseModel();
    }

    @Override
    public ShowcaseModel build(JSONObject json) {
        // The id is read again from "id" after super.build, replacing any value the base builder
        // set. Missing keys give 0 or "".
        ShowcaseModel model = super.build(json);
        model.setId(json.optString("id"));
        model.setBoostCount(json.optInt("boostCount"));
        model.setDiscount(json.optString("discount"));
        model.setPricePerPostfix(json.optString("pricePerBoostPostfix"));
        model.setUsageType("purchasable");
        return model;
    }
}

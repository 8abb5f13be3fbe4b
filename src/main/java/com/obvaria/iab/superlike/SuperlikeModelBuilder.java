/*
 * Builds a SuperlikeModel from one package JSON object on top of the base builder, reading the id,
 * superlike count, promotion and price postfix. Missing keys give 0 or empty strings, and every
 * model is marked "purchasable".
 */
package com.obvaria.iab.superlike;

import com.obvaria.iab.ObvaRiaInAppBillingModelBuilder;

import org.json.JSONObject;

public class SuperlikeModelBuilder extends ObvaRiaInAppBillingModelBuilder<SuperlikeModel> {

    @Override
    public SuperlikeModel build(JSONObject jsonObject) {
        SuperlikeModel model = super.build(jsonObject);
        // The id is set again from "id" after the base build, so this key's value is the one kept.
        model.setId(jsonObject.optString("id"));
        model.setSuperlikeCount(jsonObject.optInt("superlike_count"));
        model.setSaleRate(jsonObject.optString("promotion"));
        model.setPricePerSuperlikePostFix(jsonObject.optString("pricePerSuperlikePostfix"));
        model.setUsageType("purchasable");
        return model;
    }

    @Override
    protected SuperlikeModel newInstance() {
        return new SuperlikeModel();
    }

}

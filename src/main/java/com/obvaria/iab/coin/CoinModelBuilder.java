/*
 * Builds a CoinModel by running the shared mapping first and then overriding and adding
 * coin-specific fields. The order is required: the later setters overwrite the id, the sale rate
 * and the type that super.build set. Calling super.build last would bring back the parent's
 * values.
 */
package com.obvaria.iab.coin;

import com.obvaria.iab.ObvaRiaInAppBillingModelBuilder;

import org.json.JSONObject;

public class CoinModelBuilder extends ObvaRiaInAppBillingModelBuilder<CoinModel> {

    @Override
    protected CoinModel newInstance() {
        return new CoinModel();
    }

    @Override
    public CoinModel build(JSONObject json) {
        CoinModel model = super.build(json);

        // This replaces the "product_id" value. If "id" is absent, the id becomes "" even when
        // "product_id" is present.
        model.setId(json.optString("id"));
        model.setCoinCount(json.optInt("coinCount"));
        model.setCoinText(json.optString("coinText"));
        // Here the sale rate comes from "promotion", the key the parent builder stores as the
        // promotion, not from "percent".
        model.setSaleRate(json.optString("promotion"));
        model.setPriceText(json.optString("priceText"));
        model.setUseCoinDrawable(json.optBoolean("useCoinDrawable"));

        // Fixed to "inapp" whatever the JSON says, which matches the "inapp" type the coin
        // warehouse logs.
        model.setType("inapp");
        model.setCallbackUrl(json.optString("callbackInfo"));
        // Defaults to "purchasable" when "itemType" is missing.
        model.setUsageType(json.optString("itemType", "purchasable"));

        model.setTitleText(json.optString("titleText"));
        model.setPromotionText(json.optString("promotionText"));
        model.setSubtitleText(json.optString("subTitleText"));
        model.setBackgroundImage(json.optString("backgroundImage"));
        model.setBackgroundColor(json.optString("backgroundColor"));
        model.setPromotionTextColor(json.optString("promotionTextColor"));
        model.setTitleTextColor(json.optString("titleTextColor"));
        model.setSubtitleTextColor(json.optString("subTitleTextColor"));
        model.setPriceBackgroundColor(json.optString("priceBackgroundColor"));
        model.setPriceColor(json.optString("priceColor"));
        model.setOldPriceColor(json.optString("oldPriceColor"));
        model.setPriceText(json.optString("priceText"));
        model.setOldProductId(json.optString("oldProductId"));
        model.setOldPriceHoverImage(json.optString("oldPriceHoverImage"));
        model.setOldPriceText(json.optString("oldPriceText"));
        model.setFullScreenImage(json.optString("fullScreenImage"));

        model.setPromotionBackgroundColorStart(json.optString("promotionBackgroundColorStart"));
        model.setPromotionBackgroundColorEnd(json.optString("promotionBackgroundColorEnd"));

        return model;
    }
}

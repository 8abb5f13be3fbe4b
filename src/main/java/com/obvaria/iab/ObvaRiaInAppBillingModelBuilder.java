/*
 * Turns one product JSON object into a model instance supplied by the subclass's newInstance,
 * covering identity, display, highlight and pricing fields. Absent keys take the JSON opt
 * defaults: "" for strings, false for booleans, and 1.0 for the two dividers.
 */
package com.obvaria.iab;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public abstract class ObvaRiaInAppBillingModelBuilder<T extends ObvaRiaInAppBillingModel> extends ObjectBuilder<T> {

    @Override
    public T build(JSONObject json) {
        T model = newInstance();

        // The id comes from "product_id" here; a subclass may overwrite any field after calling
        // this method.
        model.setId(json.optString("product_id"));
        model.setHighlighted(json.optBoolean("highlighted"));
        model.setHighlightText(json.optString("highlight_text"));
        model.setTitle(json.optString("title"));
        model.setType(json.optString("type"));
        // Both dividers fall back to 1.0 when the key is missing or is not numeric.
        model.setPriceDivider(json.optDouble("price_divider", 1D));
        model.setTotalPriceDivider(json.optDouble("total_price_divider", 1D));
        model.setCallToAction(json.optString("call_to_action"));
        model.setSaleRate(json.optString("percent"));
        model.setIcon(json.optString("icon"));
        model.setHeader(json.optString("header"));
        model.setTheme(json.optString("theme"));
        model.setSubtitle(json.optString("subtitle"));
        model.setAnimate(json.optBoolean("animate"));
        model.setMidText(json.optString("midText"));
        model.setSelected(json.optBoolean("selected"));
        model.setPromotion(json.optString("promotion"));
        model.setIntroductory(json.optBoolean("isIntroductory", false));
        model.setButtonHintText(json.optString("buttonHintText", ""));

        return model;
    }

    /**
     * Must return a fresh, empty model of the concrete type, which build then fills in.
     */
    protected abstract T newInstance();
}

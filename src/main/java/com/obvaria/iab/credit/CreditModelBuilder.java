/*
 * Turns one JSON package entry into a CreditModel, taking the promotion, id and highlight flag
 * directly from the JSON.
 */
package com.obvaria.iab.credit;

import com.obvaria.social.R;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;

public class CreditModelBuilder extends ObjectBuilder<CreditModel> {

    @Override
    public CreditModel build(JSONObject jsonObject) {
        CreditModel model = new CreditModel();
        model.setPromotion(jsonObject.optString("promotion"));
        model.setId(jsonObject.optString("id"));
        model.setHighlighted(jsonObject.optBoolean("highlighted"));
        // The raw "credit" string is inserted into the plus_credits resource. If the key is
        // missing, optString passes an empty string instead.
        model.setCredit(VLCoreApplication.getInstance().getString(R.string.plus_credits, jsonObject.optString("credit")));
        // Every package built here is marked "purchasable", whatever the JSON says.
        model.setUsageType("purchasable");

        return model;
    }
}

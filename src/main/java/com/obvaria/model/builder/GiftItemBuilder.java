/*
 * Builds a GiftItem from a JSON object by copying its id, title, image URL and price as strings;
 * missing keys become empty strings rather than errors.
 */
package com.obvaria.model.builder;

import com.obvaria.model.GiftItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class GiftItemBuilder extends ObjectBuilder<GiftItem> {

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE_URL = "image";
    private static final String KEY_PRICE = "price";

    @Override
    public GiftItem build(JSONObject json) {
        GiftItem item = new GiftItem();
        item.setId(json.optString(KEY_ID));
        item.setTitle(json.optString(KEY_TITLE));
        item.setImageUrl(json.optString(KEY_IMAGE_URL));
        // Price is read as text, so a numeric 4.99 in the JSON becomes the string "4.99".
        item.setPrice(json.optString(KEY_PRICE));
        return item;
    }

}

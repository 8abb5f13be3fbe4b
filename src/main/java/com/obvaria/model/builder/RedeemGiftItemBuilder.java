/*
 * Maps one JSON object to a RedeemGiftItem, reading its title, image, price and count.
 */
package com.obvaria.model.builder;

import com.obvaria.model.RedeemGiftItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class RedeemGiftItemBuilder extends ObjectBuilder<RedeemGiftItem> {

    public static final String KEY_NAME = "title";
    public static final String KEY_IMAGE_URL = "image";
    public static final String KEY_PRICE = "price";
    public static final String KEY_COUNT = "count";

    @Override
    public RedeemGiftItem build(JSONObject json) {
        RedeemGiftItem item = new RedeemGiftItem();

        item.setName(json.optString(KEY_NAME));
        item.setImageUrl(json.optString(KEY_IMAGE_URL));
        // optInt gives 0 when count is missing or can't be read as a number.
        item.setCount(json.optInt(KEY_COUNT));
        // Price is kept as the raw string from the JSON, so no number parsing or formatting
        // happens here.
        item.setPrice(json.optString(KEY_PRICE));

        return item;
    }
}

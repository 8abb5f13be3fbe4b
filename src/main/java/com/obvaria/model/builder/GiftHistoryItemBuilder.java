/*
 * Builds a GiftHistoryItem from a JSON object holding an image URL and a count; missing keys give
 * an empty URL and a count of 0 through org.json's opt getters.
 */
package com.obvaria.model.builder;

import com.obvaria.model.GiftHistoryItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class GiftHistoryItemBuilder extends ObjectBuilder<GiftHistoryItem> {

    private static final String KEY_IMAGE_URL = "image";
    private static final String KEY_COUNT = "count";

    @Override
    public GiftHistoryItem build(JSONObject json) {
        GiftHistoryItem item = new GiftHistoryItem();
        item.setImageUrl(json.optString(KEY_IMAGE_URL));
        item.setCount(json.optInt(KEY_COUNT));
        return item;
    }

}

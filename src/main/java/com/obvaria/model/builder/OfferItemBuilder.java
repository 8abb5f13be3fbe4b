/*
 * Maps one JSON object to an OfferItem, reading the title, image, id, points text and clickable
 * flag under the keys declared here.
 */
package com.obvaria.model.builder;

import com.obvaria.model.OfferItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class OfferItemBuilder extends ObjectBuilder<OfferItem> {

    public static final String KEY_NAME = "title";
    public static final String KEY_IMAGE_URL = "image";
    public static final String KEY_ID = "id";
    public static final String KEY_POINTS_TEXT = "pointsText";
    public static final String KEY_CLICKABLE = "clickable";

    @Override
    public OfferItem build(JSONObject json) {
        OfferItem item = new OfferItem();

        // Each optString call yields an empty string for an absent key, and optBoolean yields
        // false. A sparse JSON object still builds an item, just one with blank fields and not
        // clickable.
        item.setName(json.optString(KEY_NAME));
        item.setImageUrl(json.optString(KEY_IMAGE_URL));
        item.setId(json.optString(KEY_ID));
        item.setPointsText(json.optString(KEY_POINTS_TEXT));
        item.setClickable(json.optBoolean(KEY_CLICKABLE));

        return item;
    }
}

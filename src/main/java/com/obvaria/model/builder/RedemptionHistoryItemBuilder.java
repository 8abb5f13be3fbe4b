/*
 * Builds RedemptionHistoryItem objects from JSON, reading the title, subheader and image.
 */
package com.obvaria.model.builder;

import com.obvaria.model.RedemptionHistoryItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class RedemptionHistoryItemBuilder extends ObjectBuilder<RedemptionHistoryItem> {

    public static final String KEY_NAME = "title";
    public static final String KEY_SUBHEADER = "subheader";
    public static final String KEY_IMAGE_URL = "image";

    /**
     * Fixed at construction, so every item built by one instance gets the same processed value.
     */
    private boolean mProcessed;

    public RedemptionHistoryItemBuilder(boolean processed) {
        mProcessed = processed;
    }

    @Override
    public RedemptionHistoryItem build(JSONObject json) {
        RedemptionHistoryItem item = new RedemptionHistoryItem();

        item.setName(json.optString(KEY_NAME));
        item.setSubText(json.optString(KEY_SUBHEADER));
        item.setImageUrl(json.optString(KEY_IMAGE_URL));
        // The JSON carries no processed flag. The flag comes from which builder instance parsed
        // the entry, so entries must be fed to the matching builder.
        item.setProcessed(mProcessed);

        return item;
    }
}

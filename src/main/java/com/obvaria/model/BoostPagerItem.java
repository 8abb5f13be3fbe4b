/*
 * Holds the texts, button label and icon URL of one pager page, read once from its JSON object and
 * exposed through read-only getters.
 */
package com.obvaria.model;

import org.json.JSONObject;

/**
 * One page of the boost promotion pager, as the server's "pager_items" describe it.
 */
public class BoostPagerItem {

    private String mText1;
    private String mText2;
    private String mButtonText;
    private String mIconUrl;

    /**
     * optString yields an empty string for a missing key, so no getter returns null.
     */
    public BoostPagerItem(JSONObject json) {
        mText1 = json.optString("text1");
        mText2 = json.optString("text2");
        mButtonText = json.optString("button_text");
        mIconUrl = json.optString("icon_url");
    }

    public String getText1() {
        return mText1;
    }

    public String getText2() {
        return mText2;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}

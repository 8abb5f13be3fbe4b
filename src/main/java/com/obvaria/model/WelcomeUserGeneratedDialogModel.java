/*
 * Immutable holder for a dialog's title, description and button text, read once from JSON. Each
 * absent key becomes an empty string, so the getters return empty text rather than null for it.
 */
package com.obvaria.model;

import org.json.JSONObject;

public class WelcomeUserGeneratedDialogModel {
    private final String title;
    private final String description;
    private final String buttonText;

    public WelcomeUserGeneratedDialogModel(JSONObject jsonData) {
        this.title = jsonData.optString("title", "");
        this.description = jsonData.optString("description", "");
        this.buttonText = jsonData.optString("buttonText", "");
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getButtonText() {
        return this.buttonText;
    }
}

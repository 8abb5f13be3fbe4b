/*
 * Keeps the session's panel layout as a JSON object whose "type" field picks one of three known
 * layouts, cached in a static field and saved as a string in the session shared preferences.
 * getPanelLayout loads it on first use and falls back to a plain-type object when nothing is
 * stored or the text does not parse. setPanelLayout replaces both the cached and the stored copy
 * and reports whether anything changed.
 */
package com.obvaria.util;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;

public class MeetNewFriendsLayoutManager {

    public static final String LAYOUT_PLAIN = "plain";
    public static final String LAYOUT_PAGER_BOOST_TRIGGER = "pager_boost_trigger";
    public static final String LAYOUT_JSON = "json";

    /**
     * Whitelist checked by isValidLayout; an object whose type is not listed here, or has no type,
     * is replaced by the default.
     */
    private static final String[] LAYOUTS = {
            LAYOUT_PLAIN,
            LAYOUT_PAGER_BOOST_TRIGGER,
            LAYOUT_JSON
    };

    private static final String LAYOUT_DEFAULT = "{\"type\": \"" + LAYOUT_PLAIN + "\"}";

    private static final String KEY_PANEL_LAYOUT = "panelLayout";

    /**
     * Null until the first getPanelLayout call; after that every read comes from here until
     * setPanelLayout replaces it.
     */
    private static JSONObject sPanelLayout;

    public static JSONObject getPanelLayout() {
        if (sPanelLayout == null) {
            String layoutStr = VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                    .getString(KEY_PANEL_LAYOUT, LAYOUT_DEFAULT);
            try {
                sPanelLayout = new JSONObject(layoutStr);
            } catch (JSONException e) {
                sPanelLayout = getDefaultPanelLayout();
            }
        }

        return sPanelLayout;
    }

    /**
     * @return true if layout type is changed or layout parameters
     */
    public static boolean setPanelLayout(JSONObject panelLayout) {
        // Both values are read before sPanelLayout is overwritten, since both calls read the
        // cache.
        JSONObject oldPanelLayout = getPanelLayout();
        String oldLayoutType = getPanelLayoutType();

        // Example: with "plain" stored, passing {"type":"carousel"} fails validation and becomes
        // the plain default, so the type is unchanged and the method returns false.
        if (panelLayout == null || !isValidLayout(panelLayout)) {
            panelLayout = getDefaultPanelLayout();
        }

        sPanelLayout = panelLayout;

        VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                .putString(KEY_PANEL_LAYOUT, panelLayout.toString());

        String newLayoutType = getPanelLayoutType();
        if (!newLayoutType.equals(oldLayoutType)) return true;

        switch (newLayoutType) {
            case LAYOUT_PLAIN:
                return false;

            case LAYOUT_PAGER_BOOST_TRIGGER:
            case LAYOUT_JSON:
                // For the types that carry parameters, any difference in the serialized JSON
                // counts as a change.
                return !String.valueOf(oldPanelLayout).equals(String.valueOf(panelLayout));

            default:
                return true;
        }
    }

    private static JSONObject getDefaultPanelLayout() {
        try {
            return new JSONObject(LAYOUT_DEFAULT);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static boolean isValidLayout(JSONObject panelLayout) {
        for (String layout : LAYOUTS) {
            if (layout.equals(panelLayout.optString("type"))) return true;
        }
        return false;
    }

    public static String getPanelLayoutType() {
        return getPanelLayout().optString("type", LAYOUT_PLAIN);
    }
}

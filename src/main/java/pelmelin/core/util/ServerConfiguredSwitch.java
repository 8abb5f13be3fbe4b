/*
 * Mirrors server-sent feature flags into two preference stores and reads them back through static
 * getters. The panel response handler copies most flags into the persistent store through one
 * editor that is applied only at its end. FAF settings, showcase purchase data, the watchman
 * config id and removal of the saved language go straight to the session store instead. The auth
 * response handler refreshes only the language flag. Some getters return fixed values and read no
 * stored flag; the rest read a key written by a handler or setter, each with its own default for a
 * key never stored.
 */
package pelmelin.core.util;

import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.content.VLCoreSharedPrefManager;

public class ServerConfiguredSwitch {

    public static boolean isAppNotificationSettingWarningEnabled() {
        return true;
    }

    public static boolean isForceLocationAlertEnabled() {
        return true;
    }

    public static boolean isFirebaseAutoCollectedEventsBlocked() {
        return false;
    }

    /**
     * Only a value different from the getter's result gets past the guard, and since that getter
     * always returns false, only true does. It then stores the flag and turns Firebase Analytics
     * collection off by passing the negated value.
     */
    public static void setFirebaseAutoCollectedEventsBlocked(boolean val) {
        if (isFirebaseAutoCollectedEventsBlocked() == val)
            return;

        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().
                putBoolean("block_firebase_auto_collected_events", val);

        VLCoreApplication.getInstance().setFirebaseAnalyticsCollectionEnabled(!val);

    }

    public static boolean isVideochatEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "videoChatEnabled", false);
    }

    public static boolean isGoogleTranslateEnabled() {
        return true;
    }

    /**
     * Each flag missing from the response is written with the default shown beside it rather than
     * left untouched. So a response without "videoChatEnabled" turns video chat off until a later
     * response sets it.
     */
    public static void updateServerConfiguredSwitchesByPanelResponse(JSONObject response) {

        VLCoreSharedPrefManager pref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        // Persistent writes are batched in this editor and reach the getters only after apply() at
        // the end. Session writes below go through the session manager on their own.
        SharedPreferences.Editor editor = pref.getSharedPreferencesEditor();
        editor.putBoolean("videoChatEnabled", response.optBoolean("videoChatEnabled", false));
        editor.putBoolean("feature_video_enabled", response.optBoolean("feature_video_enabled", false));
        editor.putBoolean("feature_gcm_acknowledge_enabled", response.optBoolean("feature_gcm_acknowledge_enabled", false));
        editor.putBoolean("ads_settings_enabled", response.optBoolean("ads_settings_enabled", true));
        editor.putBoolean("related_ads_enabled", response.optBoolean("related_ads_enabled", false));
        // Stores the raw "navigation" value under a different key, "navigation_json", which
        // getNavigationJson reads back.
        editor.putString("navigation_json", response.optString("navigation", ""));
        SessionSharedPreferencesManager sessionPrefs = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        // A missing key stores false here, although isShowcaseusersEnabled reads true while
        // nothing has been stored. After the first panel response lacking the key, that getter and
        // isBoostEnabled return false.
        editor.putBoolean("showcaseusers_enabled", response.optBoolean("showcaseusers_enabled", false));
        //if disabled, removes saved language from session
        boolean isLangChangeEnabled = response.optBoolean("language_change_enabled", false);
        // The language is dropped from the session right away, before the persistent flag is
        // applied. The same rule runs in updateServerConfiguredSwitchesByAuthResponse.
        if (!isLangChangeEnabled) sessionPrefs.remove("language");
        editor.putBoolean("language_change_enabled", isLangChangeEnabled);

        editor.putBoolean("boost_icon_visible", response.optBoolean("boost_icon_visible", false));
        // FAF settings are kept in the session store, not the persistent one. A response without
        // them resets tracking to true and the default state to "grid", matching the getters' own
        // defaults.
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(
                "faf_state_tracking_enabled", response.optBoolean("faf_state_tracking_enabled",
                true));
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString(
                "faf_default_state", response.optString("faf_default_state", "grid"));

        setFirebaseAutoCollectedEventsBlocked(false);

        // Each key of this object becomes a flag named "showcase_<key>_enabled", so {"likes":
        // true, "inbox": false} writes showcase_likes_enabled=true and
        // showcase_inbox_enabled=false, which the isShowcase...Enabled getters read. Keys absent
        // from the object keep their earlier values, and a value that is neither a boolean nor a
        // "true"/"false" string stores false.
        JSONObject showcaseObject = response.optJSONObject("showShowcaseBanners");
        if (showcaseObject != null) {
            Iterator iterator = showcaseObject.keys();
            String key;
            boolean value;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = showcaseObject.optBoolean(key, false);
                editor.putBoolean("showcase_" + key + "_enabled", value);
            }
        }

        // Each of the five sections is optional and handled alone. A present section sets its
        // instant-purchase flag, SKU and item type in the session store, with "instant" falling
        // back to false when absent. A missing section leaves the earlier session values as they
        // were.
        JSONObject purchases = response.optJSONObject("showcase_purchases");
        if (purchases != null) {
            JSONObject likes, visitors, matches, faf, inbox;
            if ((likes = purchases.optJSONObject("likes"))
                    != null) {
                sessionPrefs.setLikesShowcaseInstantPurchaseEnabled(likes.optBoolean("instant"));
                sessionPrefs.setLikesShowcaseSku(likes.optString("sku"));
                sessionPrefs.setLikesShowcaseItemType(likes.optString("itemType"));
            }
            if ((visitors = purchases.optJSONObject("visitors"))
                    != null) {
                sessionPrefs.setVisitorsShowcaseInstantPurchaseEnabled(visitors.optBoolean("instant"));
                sessionPrefs.setVisitorsShowcaseSku(visitors.optString("sku"));
                sessionPrefs.setVisitorsShowcaseItemType(visitors.optString("itemType"));
            }
            if ((matches = purchases.optJSONObject("matches"))
                    != null) {
                sessionPrefs.setMatchesShowcaseInstantPurchaseEnabled(matches.optBoolean("instant"));
                sessionPrefs.setMatchesShowcaseSku(matches.optString("sku"));
                sessionPrefs.setMatchesShowcaseItemType(matches.optString("itemType"));
            }
            if ((faf = purchases.optJSONObject("faf")) != null) {
                sessionPrefs.setFafShowcaseInstantPurchaseEnabled(faf.optBoolean("instant"));
                sessionPrefs.setFafShowcaseSku(faf.optString("sku"));
                sessionPrefs.setFafShowcaseItemType(faf.optString("itemType"));
            }

            if ((inbox = purchases.optJSONObject("inbox")) != null) {
                sessionPrefs.setInboxShowcaseInstantPurchaseEnabled(inbox.optBoolean("instant"));
                sessionPrefs.setInboxShowcaseSku(inbox.optString("sku"));
                sessionPrefs.setInboxShowcaseItemType(inbox.optString("itemType"));
            }
        }

        // WATCHMAN CONFIG ID
        int wath_conf_id = response.optInt("watchman_current_config_id", -1);
        // -1 is stored when the response has no usable id, overwriting any earlier id.
        sessionPrefs.putInt("watchman_current_config_id", wath_conf_id);

        // apply() commits every persistent put above in one asynchronous write. The session-store
        // changes made earlier are not part of this batch.
        editor.apply();
    }

    public static boolean isGiftEnabled() {
        return true;
    }

    public static String getNavigationJson() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getString(
                "navigation_json", "");
    }

    public static boolean isGCMAttemptEventEnabled() {
        return true;
    }

    public static boolean isSuperlikeEnabled() {
        return false;
    }

    public static boolean isNavigationDrawerMatchMeEnabled() {
        return true;
    }

    public static boolean isGcmAcknowledgeEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "feature_gcm_acknowledge_enabled", false);
    }

    /**
     * Applies only the language rule. When the response lacks "language_change_enabled" or sets it
     * false, the saved session language is removed and the persistent flag is written false at
     * once, outside any batch.
     */
    public static void updateServerConfiguredSwitchesByAuthResponse(JSONObject response) {
        VLCoreSharedPrefManager pref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();

        //if disabled, removes saved language from session
        boolean isLangChangeEnabled = response.optBoolean("language_change_enabled", false);
        if (!isLangChangeEnabled) {
            SessionSharedPreferencesManager sessionPrefs = VLCoreApplication.getInstance().
                    getSessionSharedPreferencesManager();
            sessionPrefs.remove("language");
        }

        pref.putBoolean("language_change_enabled", isLangChangeEnabled);
    }

    public static boolean isFeatureVideoEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "feature_video_enabled", false);
    }

    public static boolean isOnboardingEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "feature_on_boarding_enabled", false);
    }

    /**
     * Stored only here, since neither response handler writes this key. getUserOnboardStep in
     * UserOnboardUtils returns SKIPPED while it is false.
     */
    public static void setOnboardingEnabled(boolean enabled) {
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean(
                "feature_on_boarding_enabled", enabled);
    }

    public static boolean isTrendingPhotosEnabled() {
        return false;
    }

    public static boolean isShowcaseusersEnabled() {
        // defaults to true when no value has been stored
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcaseusers_enabled", true);
    }

    public static boolean isLanguageChangeEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "language_change_enabled", false);
    }

    /**
     * Needs both flags. With showcaseusers_enabled never stored (read as true) and
     * boost_icon_visible true, the result is true; either one stored false makes it false.
     */
    public static boolean isBoostEnabled() {
        return isShowcaseusersEnabled() && isBoostIconVisible();
    }

    public static boolean isBoostIconVisible() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "boost_icon_visible", false);
    }

    public static boolean isFafStateTrackingEnabled() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(
                "faf_state_tracking_enabled", true);
    }

    public static String getFafDefaultState() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString(
                "faf_default_state", "grid");
    }

    /**
     * Writes to the session store, the same one the panel handler uses, so the next panel response
     * overwrites this value.
     */
    public static void setFafStateTrackingEnabled(boolean val) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(
                "faf_state_tracking_enabled", val);
    }

    public static void setFafDefaultState(String val) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString(
                "faf_default_state", val);
    }

    public static boolean isShowcaseLikesEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcase_likes_enabled", false);
    }

    public static boolean isShowcaseFafEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcase_faf_enabled", false);
    }

    public static boolean isShowcaseVisitorsEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcase_visitors_enabled", false);
    }

    public static boolean isShowcaseInboxEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcase_inbox_enabled", false);
    }

    public static boolean isShowcaseMatchesEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "showcase_matches_enabled", false);
    }

    public static boolean isRelatedAdsEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "related_ads_enabled", false);
    }

    /**
     * Writes at once. A later panel response overwrites it with the server value, or with false
     * when the key is absent.
     */
    public static void saveRelatedAdsStatus(boolean status) {
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean(
                "related_ads_enabled", status);
    }

    /**
     * Unlike the related-ads flag, this reads true when nothing has been stored, matching the
     * default the panel handler writes.
     */
    public static boolean isAdsSettingsEnabled() {
        return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(
                "ads_settings_enabled", true);
    }
}

/*
 * Wraps one preferences file holding the signed-in session and the instant-purchase settings of
 * the showcase screens. Session fields use keys read from string resources in the constructor,
 * while the showcase settings use literal keys with fixed defaults. The static setSessionValues
 * fills the session fields from a server JSON reply through the application's own instance, and
 * AuthenticationActivity calls it after each login or registration. The contains methods tell an
 * absent value apart from a stored empty string, which the getters alone cannot do.
 */
package pelmelin.core.content;

import android.content.Context;

import org.json.JSONObject;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.app.VLCoreApplication;

public class SessionSharedPreferencesManager extends VLCoreSharedPrefManager {

    /**
     * Each key below is resolved once per instance, so every read and write of a field in this
     * object uses the same resource string.
     */
    private final String keyUserId;
    private final String keyUsername;
    private final String keyPassword;
    private final String keySessionId;
    private final String keyNameSurname;
    private final String keyProfilePicture;
    private final String keyGCMRegistrationId;
    private final String keyGCMVersionCode;

    /**
     * The method writes only name, username, user id, session id and photo; password and push
     * registration values are untouched. optString returns "" for a missing field, so a reply
     * without "session_id" replaces the stored id with an empty string.
     */
    public static void setSessionValues(JSONObject object) {
        // Writes go to the application's session manager, not to any instance the caller holds.
        SessionSharedPreferencesManager manager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        manager.setNameSurname(object.optString("namesurname"));
        manager.setUsername(object.optString("username"));
        manager.setUserId(object.optString("user_id"));
        manager.setSessionId(object.optString("session_id"));
        manager.setProfilePicture(object.optString("profile_photo"));
    }

    /**
     * The context must provide every key resource; all eight keys are resolved here before any
     * getter or setter can be used.
     */
    public SessionSharedPreferencesManager(Context context, String fileName) {
        super(context, fileName);

        keyUserId = context.getString(VLCoreSDK.string.shared_preferences_key_user_id);
        keyUsername = context.getString(VLCoreSDK.string.shared_preferences_key_user_name);
        keyPassword = context.getString(VLCoreSDK.string.shared_preferences_key_password);
        keySessionId = context.getString(VLCoreSDK.string.shared_preferences_key_session_id);
        keyNameSurname = context.getString(VLCoreSDK.string.shared_preferences_key_name_surname);
        keyProfilePicture = context.getString(VLCoreSDK.string.shared_preferences_key_profile_picture);
        keyGCMRegistrationId = context.getString(VLCoreSDK.string.shared_preferences_key_gcm_registration_id);
        keyGCMVersionCode = context.getString(VLCoreSDK.string.shared_preferences_key_gcm_version_code);
    }

    public void setUserId(String userId) {
        putString(keyUserId, userId);
    }

    public String getUserId() {
        // Returns "" both when nothing is stored and when an empty id was stored; use
        // containsUserId to tell the two apart.
        return getString(keyUserId, "");
    }

    public boolean containsUserId() {
        return contains(keyUserId);
    }

    public void setUsername(String username) {
        putString(keyUsername, username);
    }

    public String getUsername() {
        return getString(keyUsername, "");
    }

    public boolean containsUsername() {
        return contains(keyUsername);
    }

    /**
     * Stored in this preferences file as the plain string given.
     */
    public void setPassword(String password) {
        putString(keyPassword, password);
    }

    public String getPassword() {
        return getString(keyPassword, "");
    }

    public boolean containsPassword() {
        return contains(keyPassword);
    }

    public void setSessionId(String sessionId) {
        putString(keySessionId, sessionId);
    }

    public String getSessionId() {
        return getString(keySessionId, "");
    }

    public boolean containsSessionId() {
        return contains(keySessionId);
    }

    /**
     * Not set by setSessionValues; its value comes only from callers of this setter.
     */
    public void setGCMRegistrationId(String gcmRegistrationId) {
        putString(keyGCMRegistrationId, gcmRegistrationId);
    }

    public String getGCMRegistrationId() {
        return getString(keyGCMRegistrationId, "");
    }

    public boolean containsGCMRegistrationId() {
        return contains(keyGCMRegistrationId);
    }

    public void setGCMVersionCode(int gcmVersionCode) {
        putInt(keyGCMVersionCode, gcmVersionCode);
    }

    public int getGCMVersionCode() {
        // Integer.MIN_VALUE is the result when nothing is stored, and containsGCMVersionCode gives
        // the same answer without relying on that value.
        return getInt(keyGCMVersionCode, Integer.MIN_VALUE);
    }

    public boolean containsGCMVersionCode() {
        return contains(keyGCMVersionCode);
    }

    public void setNameSurname(String nameSurname) {
        putString(keyNameSurname, nameSurname);
    }

    /**
     * Unlike most session fields, this one and the profile picture have no contains method, so an
     * empty result may mean either absent or stored empty.
     */
    public String getNameSurname() {
        return getString(keyNameSurname, "");
    }

    public void setProfilePicture(String profilePicture) {
        putString(keyProfilePicture, profilePicture);
    }

    public String getProfilePicture() {
        return getString(keyProfilePicture, "");
    }

    /**
     * Five showcase screens (visitors, likes, matches, inbox, faf) each have an enabled flag that
     * defaults to false, an item type that defaults to "inapp" and a SKU with the same default on
     * all five.
     */
    public boolean isVisitorsShowcaseInstantPurchaseEnabled() {
        return getBoolean("showcase_visitors_instant_purchase_enabled", false);
    }

    public String getVisitorsShowcaseItemType() {
        return getString("showcase_visitors_instant_purchase_item_type", "inapp");
    }

    /**
     * The default SKU is shared across all five screens, so a screen with no stored SKU uses the
     * same product as the others.
     */
    public String getVisitorsShowcaseSku() {
        return getString("showcase_visitors_instant_purchase_sku", "wmatch_showcase_15mins");
    }

    public boolean isLikesShowcaseInstantPurchaseEnabled() {
        return getBoolean("showcase_likes_instant_purchase_enabled", false);
    }

    public String getLikesShowcaseItemType() {
        return getString("showcase_likes_instant_purchase_item_type", "inapp");
    }

    public String getLikesShowcaseSku() {
        return getString("showcase_likes_instant_purchase_sku", "wmatch_showcase_15mins");
    }

    public boolean isMatchesShowcaseInstantPurchaseEnabled() {
        return getBoolean("showcase_matches_instant_purchase_enabled", false);
    }

    public String getMatchesShowcaseItemType() {
        return getString("showcase_matches_instant_purchase_item_type", "inapp");
    }

    public String getMatchesShowcaseSku() {
        return getString("showcase_matches_instant_purchase_sku", "wmatch_showcase_15mins");
    }

    public boolean isInboxShowcaseInstantPurchaseEnabled() {
        return getBoolean("showcase_inbox_instant_purchase_enabled", false);
    }

    public String getInboxShowcaseItemType() {
        return getString("showcase_inbox_instant_purchase_item_type", "inapp");
    }

    public String getInboxShowcaseSku() {
        return getString("showcase_inbox_instant_purchase_sku", "wmatch_showcase_15mins");
    }

    /**
     * The faf group follows the same key pattern as the other four,
     * "showcase_<screen>_instant_purchase_<field>".
     */
    public boolean isFafShowcaseInstantPurchaseEnabled() {
        return getBoolean("showcase_faf_instant_purchase_enabled", false);
    }

    public String getFafShowcaseItemType() {
        return getString("showcase_faf_instant_purchase_item_type", "inapp");
    }

    public String getFafShowcaseSku() {
        return getString("showcase_faf_instant_purchase_sku", "wmatch_showcase_15mins");
    }

    /**
     * Each setter writes the literal key that its matching getter reads, so renaming a key means
     * changing both methods.
     */
    public void setVisitorsShowcaseInstantPurchaseEnabled(boolean value) {
        putBoolean("showcase_visitors_instant_purchase_enabled", value);
    }

    public void setVisitorsShowcaseItemType(String value) {
        putString("showcase_visitors_instant_purchase_item_type", value);
    }

    public void setVisitorsShowcaseSku(String value) {
        putString("showcase_visitors_instant_purchase_sku", value);
    }

    public void setLikesShowcaseInstantPurchaseEnabled(boolean value) {
        putBoolean("showcase_likes_instant_purchase_enabled", value);
    }

    public void setLikesShowcaseItemType(String value) {
        putString("showcase_likes_instant_purchase_item_type", value);
    }

    public void setLikesShowcaseSku(String value) {
        putString("showcase_likes_instant_purchase_sku", value);
    }

    public void setMatchesShowcaseInstantPurchaseEnabled(boolean value) {
        putBoolean("showcase_matches_instant_purchase_enabled", value);
    }

    public void setMatchesShowcaseItemType(String value) {
        putString("showcase_matches_instant_purchase_item_type", value);
    }

    public void setMatchesShowcaseSku(String value) {
        putString("showcase_matches_instant_purchase_sku", value);
    }

    public void setInboxShowcaseInstantPurchaseEnabled(boolean value) {
        putBoolean("showcase_inbox_instant_purchase_enabled", value);
    }

    public void setInboxShowcaseItemType(String value) {
        putString("showcase_inbox_instant_purchase_item_type", value);
    }

    public void setInboxShowcaseSku(String value) {
        putString("showcase_inbox_instant_purchase_sku", value);
    }

    /**
     * The enabled flag defaults to false, so purchase stays off until this setter stores true.
     */
    public void setFafShowcaseInstantPurchaseEnabled(boolean value) {
        putBoolean("showcase_faf_instant_purchase_enabled", value);
    }

    public void setFafShowcaseItemType(String value) {
        putString("showcase_faf_instant_purchase_item_type", value);
    }

    /**
     * Saves whatever string is given as the faf SKU; getFafShowcaseSku falls back to the default
     * only while the key is absent.
     */
    public void setFafShowcaseSku(String value) {
        putString("showcase_faf_instant_purchase_sku", value);
    }

}

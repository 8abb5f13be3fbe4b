/*
 * Turns app actions into analytics events. Most static methods build a Bundle of parameters and
 * pass it, with an event name, to VLCoreApplication's sendFirebaseEvent, and a few also call
 * sendAdjustEvent. onDynamicEvent takes the same route for a server-supplied JSON array of events.
 * setUserProperties pushes user properties and keeps the last values in a static Bundle, so
 * unchanged ones are not sent again. Two private helpers cut caller strings to fixed lengths
 * before some of them are sent.
 */
package pelmelin.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.util.DateUtils;
import pelmelin.core.util.ServerConfiguredSwitch;

@SuppressWarnings("unused")
public class VLEventLogger {

    private static String TAG = VLEventLogger.class.getSimpleName();

    /**
     * Channel identifiers for onDynamicEvent's eventType. Only FIREBASE has a branch there, so
     * events passed with any other value are parsed but never sent.
     */
    public static final int FACEBOOK = 0;
    public static final int FIREBASE = 1;
    public static final int GA = 2;

    public static final int FLURRY = 4;

    /**
     * This annotation has no members and lists no allowed values, so the compiler does not
     * restrict the ints passed where it is used.
     */
    public @interface EventType {

    }

    /**
     * Last user-property values sent by setUserProperties, kept for the life of the process. It
     * starts empty, so the first call treats every int and boolean property, and any non-empty
     * string property, as changed.
     */
    private static Bundle userProperties = new Bundle();

    /**
     * Each array element is expected to be an object with an "event" name, an optional "params"
     * object and an optional numeric "value". Every param is copied with optString, so numeric
     * params arrive at the analytics call as text.
     */
    public static void onDynamicEvent(JSONArray eventLogs, @EventType int eventType) {
        if (eventLogs != null) {
            // The try wraps the whole loop, so an exception in one entry ends processing of all
            // the remaining entries and is not reported.
            try {
                for (int i = 0; i < eventLogs.length(); i++) {
                    JSONObject eventLog = eventLogs.optJSONObject(i);
                    String event = eventLog.optString("event");
                    JSONObject params = eventLog.optJSONObject("params");
                    // optDouble falls back to 1 when "value" is absent or not numeric. For
                    // example, {"event":"x"} is sent with value 1.0.
                    double value = eventLog.optDouble("value", 1);
                    Bundle bundle = null;
                    if (params != null) {
                        bundle = new Bundle();
                        Iterator<String> keys = params.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            bundle.putString(key, params.optString(key));
                        }
                    }
                    switch (eventType) {
                        case FIREBASE:
                            // A bundle is created here when "params" was missing, because the
                            // value is always attached on the FIREBASE path.
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
                            VLCoreApplication.getInstance().sendFirebaseEvent(event, bundle);
                            break;

                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Sends "login" with the login type under the sign_up_method key and a "Login" event through
     * sendAdjustEvent. userId goes into neither event.
     */
    public static void onLogin(String loginType, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("sign_up_method", loginType);//for firebase
        VLCoreApplication.getInstance().sendFirebaseEvent("login", bundle);
        VLCoreApplication.getInstance().sendAdjustEvent("Login");
    }

    public static void onRegister(String loginType, String registerDate, String userId) {
        Bundle bundle = new Bundle();
        Bundle ecommerceData = new Bundle();
        // The campaign id is read from persistent preferences under "referrerCampaignid". When it
        // is empty, the key is left out rather than sent blank.
        String referrerCampaignId = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getString("referrerCampaignid", "");
        if (!TextUtils.isEmpty(referrerCampaignId)) {
            bundle.putString("custom_campaign_id", referrerCampaignId);
            ecommerceData.putString("custom_campaign_id", referrerCampaignId);
        }
        // Only values longer than 10 characters are used, cut to their first 10 characters before
        // conversion to a timestamp. A value of exactly 10 characters or fewer is skipped
        // entirely.
        if (!TextUtils.isEmpty(registerDate) && registerDate.length() > 10) {
            registerDate = registerDate.substring(0, 10);
            bundle.putString("custom_register_date", registerDate);
            ecommerceData.putString("custom_register_date", registerDate);
            long timestamp = DateUtils.getTimestamp(registerDate);
            bundle.putLong("custom_register_date_timestamp", timestamp);
            ecommerceData.putLong("custom_register_date_timestamp", timestamp);
        }
        ecommerceData.putString("sign_up_method", loginType);//for firebase
        // The SIGN_UP event carries ecommerceData: the sign-up method, plus the campaign id and
        // the cut date with its timestamp when these are present.
        VLCoreApplication.getInstance().sendFirebaseEvent(FirebaseAnalytics.Event.SIGN_UP, ecommerceData);
        VLCoreApplication.getInstance().sendAdjustEvent("Register");
    }

    /**
     * An empty or null code is sent as the text "null", so the parameter is always present. Longer
     * codes are cut to 100 characters.
     */
    public static void onRegisterFailed(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "null";
        }
        errorCode = trimParameterValue(errorCode);
        Bundle bundle = new Bundle();
        bundle.putString("errorcode", errorCode);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_register_fail", bundle);
    }

    /**
     * Both onMessageSent overloads log the same event name and differ only in the successcode
     * text. The flashId argument is not sent.
     */
    public static void onMessageSent(String flashId) {
        Bundle bundle = new Bundle();
        bundle.putString("successcode", "withflasherror");
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_messagesenttoserver_success", bundle);
    }

    public static void onMessageSent() {
        Bundle bundle = new Bundle();
        bundle.putString("successcode", "senttodest");
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_messagesenttoserver_success", bundle);
    }

    /**
     * This overload always reports errorcode "flashnull". The String overload sends the caller's
     * code, defaulted and trimmed.
     */
    public static void onMessageFailed() {
        Bundle bundle = new Bundle();
        bundle.putString("errorcode", "flashnull");
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_messagesenttoserver_fail", bundle);
    }

    public static void onMessageFailed(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "null";
        }
        errorCode = trimParameterValue(errorCode);
        Bundle bundle = new Bundle();
        bundle.putString("errorcode", errorCode);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_messagesenttoserver_fail", bundle);
    }

    /**
     * title becomes the successcode. Unlike the popular-photos variant, this method also fires
     * "PhotoUpload" through sendAdjustEvent.
     */
    public static void onPhotoUploaded(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("successcode", title);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_photosenttoserver_success", bundle);
        VLCoreApplication.getInstance().sendAdjustEvent("PhotoUpload");
    }

    public static void onPhotoUploadedFromPopularPhotos(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("successcode", source);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_photosenttoserver_success", bundle);
    }

    /**
     * message is sent without the 100-character trim used by the other error methods, and source
     * is not included.
     */
    public static void onPhotoUploadError(String message, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("errorcode", message);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_photosenttoserver_fail", bundle);
    }

    public static void onVideoUploaded() {

    }

    public static void onVideoUploadError(String source) {

    }

    public static void onVerificationPhotoUploaded() {

    }

    public static void onVerificationPhotoUploadError(String source) {

    }

    public static void onPrivateVideoUploaded() {

    }

    public static void onPrivateVideoUploadError(String errorCode) {

    }

    public static void onGCMReceived(String fromSender, String category) {
        // Returns before building anything when the server-configured switch is off, so this event
        // can be turned off from the server.
        if (!ServerConfiguredSwitch.isGCMAttemptEventEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(fromSender)) {

        }
        // A missing category is sent as "not-set", so the parameter never arrives empty.
        if (TextUtils.isEmpty(category)) {
            category = "not-set";
        }
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_gcm_received", bundle);
    }

    /**
     * Unlike onGCMReceived, no switch gates this event, and empty values are not replaced.
     */
    public static void onGCMInteracted(String action, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("category", category);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_gcm_interacted", bundle);
    }

    public static void onRateScreenShown() {
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_rate_screenshown", null);
    }

    /**
     * The rating is always sent as the value. Any rating below 5 also fires the not-satisfied
     * event: 4 sends both events, 5 sends only the first.
     */
    public static void onRateGiven(int rate) {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.VALUE, rate);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_rate_given", bundle);
        if (rate < 5) {
            VLCoreApplication.getInstance().sendFirebaseEvent("custom_rate_given_not_satisfied", null);
        }
    }

    public static void onRateDismissed() {
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_rate_dismissed", null);
    }

    /**
     * The login type goes under "register" or "login" depending on the flag, so each event carries
     * exactly one of these two keys.
     */
    public static void onSmartlockSave(String loginType, boolean register) {
        Bundle bundle = new Bundle();
        if (register) {
            //for firebase
            bundle.putString("register", loginType);
        } else {
            //for firebase
            bundle.putString("login", loginType);
        }
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_smartlock_save", bundle);
    }

    public static void onBadgeEarn(String badgeId) {
        Bundle bundle = new Bundle();
        //for firebase
        bundle.putString("achievement_id", badgeId);
        VLCoreApplication.getInstance().sendFirebaseEvent("unlock_achievement", bundle);
    }

    public static void onContentView(String type) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, type);//for firebase
        // A fixed value of 1 makes each call count as a single view.
        bundle.putLong(FirebaseAnalytics.Param.VALUE, 1);
        VLCoreApplication.getInstance().sendFirebaseEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    public static void onStoryLiked() {
    }

    public static void onStoryUnliked() {
    }

    /**
     * Both logout methods share "custom_logout". The reason parameter tells a user logout from a
     * forced one.
     */
    public static void onLogout() {
        Bundle bundle = new Bundle();
        bundle.putString("reason", "UserLogout");
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_logout", bundle);
    }

    public static void onForceLogout() {
        Bundle bundle = new Bundle();
        bundle.putString("reason", "ForceLogout");
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_logout", bundle);
    }

    /**
     * Zero or negative amounts send nothing. source fills both the currency name and the item
     * name.
     */
    public static void onSpentCredit(int amount, String source) {
        if(amount > 0){
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, source);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, source);
            bundle.putLong(FirebaseAnalytics.Param.VALUE, amount);
            VLCoreApplication.getInstance().sendFirebaseEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
        }
    }

    /**
     * Cuts a value to at most 100 characters; for example, a 150-character code keeps its first
     * 100. The input must be non-null, since length() is called on it directly.
     */
    private static String trimParameterValue(String useCaseName) {
        if (useCaseName.length() > 100) {
            useCaseName = useCaseName.substring(0, 100);
        }
        return useCaseName;
    }

    /**
     * Same cut with a 36-character limit, applied to the city user property.
     */
    private static String trimUserPropertiesValue(String value) {
        if (value.length() > 36) {
            value = value.substring(0, 36);
        }
        return value;
    }

    /**
     * The card impression and card click methods put the source in ITEM_CATEGORY and differ only
     * in event name.
     */
    public static void onCardImpression(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, source);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_card_seen", bundle);
    }

    public static void onCardButtonClicked(String source) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, source);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_card_clicked", bundle);
    }

    /**
     * Fires two events in order: ADD_TO_CART with the full item details, then BEGIN_CHECKOUT with
     * only currency and value. Quantity is fixed at 1, so price and value are equal. If the first
     * send throws, the catch skips the second one silently.
     */
    public static void onAddedToCart(String category, String itemId, String currency, double price) {
        try{
            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemId);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
            VLCoreApplication.getInstance().sendFirebaseEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);

            Bundle bundle1 = new Bundle();
            bundle1.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle1.putDouble(FirebaseAnalytics.Param.VALUE, price);
            VLCoreApplication.getInstance().sendFirebaseEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle1);
        }catch (Exception ignored){

        }
    }

    public static void onPurchaseSuccessfulViaCards(String category, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_cart_purchase", bundle);
    }

    /**
     * price_amount_micros is required: getLong throws when it is missing, and the catch then drops
     * the event. The currency code is optional. Micros are divided by 1,000,000, so 4990000
     * becomes 4.99.
     */
    public static void onPurchase(String category, String itemId, String receipt) {
        try {
            JSONObject object = new JSONObject(receipt);
            String currencyCode = object.optString("price_currency_code");
            long priceAmountMicros = object.getLong("price_amount_micros");
            double price = (double) priceAmountMicros / 1000000;
            onPurchase(category, itemId, currencyCode, price);
        } catch (Exception ignored) {
        }
    }

    /**
     * Quantity is fixed at 1, so PRICE and VALUE both carry the single price.
     */
    public static void onPurchase(String category, String itemId, String currency, double price) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemId);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_in_app_purchase", bundle);
    }

    public static void onCustomPurchase(String channel, String category, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString("channel", channel);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        VLCoreApplication.getInstance().sendFirebaseEvent("custom_purchase_channel", bundle);
    }

    /**
     * Sends the age as an int parameter on its own event. setUserProperties separately records an
     * age string as a user property.
     */
    public static void onGlobalParameters(int age) {
        Bundle bundle2 = new Bundle();
        bundle2.putInt("waplog_age", age);
        VLCoreApplication.getInstance().sendFirebaseEvent("waplog_global_parameters", bundle2);
    }

    public static void screenChange(Activity hastActivity, String Name) {
        // A null activity means no screen event is recorded.
        if (hastActivity != null) {
            VLCoreApplication.getInstance().setFirebaseScreenEvent(hastActivity, Name);
        }
    }

    /**
     * Each property is sent only when it differs from the value remembered in userProperties, and
     * the changed ones are collected in bundle. Every String argument must be non-null, because
     * equals is called on it.
     */
    public static void setUserProperties(boolean isSubscriber, String totalDays, String totalMonth, int persistentRandom, int volatileRandom, String passwordTime, String totalYears, String registerDate, String gender, int proActive, String language, int network, String city, boolean isVerified) {
        Bundle bundle = new Bundle();
        if (!gender.equals(userProperties.getString("waplog_gender", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("waplog_gender", gender);
            bundle.putString("waplog_gender", gender);
        }
        if (!language.equals(userProperties.getString("language", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("language", language);
            bundle.putString("language", language);
        }
        if (!registerDate.equals(userProperties.getString("register_date", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("register_date", registerDate);
            bundle.putString("register_date", registerDate);
        }
        if (!totalYears.equals(userProperties.getString("waplog_age", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("waplog_age", totalYears);
            bundle.putString("waplog_age", totalYears);
        }
        if (!totalDays.equals(userProperties.getString("device_age", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("device_age", totalDays);
            bundle.putString("device_age", totalDays);
        }
        // containsKey is needed because getBoolean returns false for a missing key, which would
        // otherwise hide a first-time false value. The int check below works the same way.
        if (!userProperties.containsKey("is_subscribed") || isSubscriber != userProperties.getBoolean("is_subscribed")) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("is_subscribed", String.valueOf(isSubscriber));
            bundle.putBoolean("is_subscribed", isSubscriber);
        }
        if (!userProperties.containsKey("admob_network_method") || network != userProperties.getInt("admob_network_method")) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("admob_network_method", String.valueOf(network));
            bundle.putInt("admob_network_method", network);
        }
        if (!city.equals(userProperties.getString("waplog_country", ""))) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("waplog_country", trimUserPropertiesValue(city));
            bundle.putString("waplog_country", trimUserPropertiesValue(city));
        }
        if (!userProperties.containsKey("is_verified") || isVerified != userProperties.getBoolean("is_verified")) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("is_verified", String.valueOf(isVerified));
            bundle.putBoolean("is_verified", isVerified);
        }
        // persistent_random is sent only once per process. A later call with a different number
        // does not update it.
        if (!userProperties.containsKey("persistent_random")) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("persistent_random", String.valueOf(persistentRandom));
            bundle.putInt("persistent_random", persistentRandom);
        }
        // volatile_random is sent only when some other property changed. All changes are then
        // merged into userProperties, so the next call compares against them.
        if (bundle.size() > 0) {
            //for firebase
            VLCoreApplication.getInstance().setFirebaseUserProperties("volatile_random", String.valueOf(volatileRandom));
            bundle.putInt("volatile_random", volatileRandom);
            userProperties.putAll(bundle);
        }
    }

    public static void onStoriesWatched(SparseArray<Long> imagesDisplayDurationTotal, SparseArray<Long> imagesDisplayWaitDurationTotal, SparseArray<Long> allItemDuration) {
        // The three arrays are read by position, so they must list items in the same order and
        // hold at least as many entries as the first.
        for (int i = 0; i < imagesDisplayDurationTotal.size(); i++) {
            long watchedTime = imagesDisplayDurationTotal.valueAt(i) + imagesDisplayWaitDurationTotal.valueAt(i);
            long totalDuration = allItemDuration.valueAt(i);
            // Items watched for 1000 ms or less, or with no known length, are skipped. Completion
            // allows 100 ms of slack: 4950 of 5000 counts as completed.
            if (watchedTime > 1000 && totalDuration > 0) {
                Bundle bundle = new Bundle();
                //for firebase
                bundle.putString("completed", String.valueOf(watchedTime >= totalDuration - 100));
                bundle.putLong("watched_duration", watchedTime);
                bundle.putLong("total_duration", totalDuration);
            }
        }
    }

    public static void onStoryEnd(String storyId) {
        // Story completion is reported through the native ad statistics proxy with the story id,
        // not through an analytics event.
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logStat(storyId, "STORY_PLAY_COMPLETED");
    }
}

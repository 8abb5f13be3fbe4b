/*
 * Shared preferences store, under its own file name, for the counters and user details shown on
 * the panel. updateProfileCounts and updateUserInfo read a server JSON object and write each value
 * as an already formatted display string in one batched edit, so readers use the stored text as it
 * is. formatNotificationCount turns a count into badge text, capped below the limit.
 */
package com.obvaria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvaria.social.R;

import org.json.JSONObject;

import pelmelin.core.content.VLCoreSharedPrefManager;

public class PanelSharedPreferencesManager extends VLCoreSharedPrefManager {

    /**
     * Any count from 10 up is shown with 9 in the plus format.
     */
    private static final int COUNT_LIMIT = 10;

    public static final String PREFERENCES_NAME = "userAuthenticationDataMatch";

    public static final String PROFILE_PHOTO_KEY = "user_photo_95";
    public static final String GENDER_KEY = "gender";
    public static final String AGE_KEY = "age";
    public static final String USERNAME_KEY = "logged_user";

    public static final String CREDITS_KEY = "user_credits";
    public static final String VISITOR_COUNT_KEY = "visit_last_check_count";
    public static final String FRIEND_COUNT_KEY = "friendrequest_last_check_count";
    public static final String MESSAGE_COUNT_KEY = "new_message_count";
    public static final String SUGGESTION_COUNT_KEY = "suggestions_count";
    public static final String NOTIFICATION_COUNT_KEY = "new_notification_count";
    public static final String LIKE_COUNT_KEY = "profile_like_count";
    public static final String MATCH_COUNT_KEY = "new_matches";
    public static final String LIKE_MATCHES_TOTAL_COUNT_KEY = "like_and_matches";

    public PanelSharedPreferencesManager(Context context) {
        super(context, PREFERENCES_NAME);
    }

    public void updateProfileCounts(Context context, JSONObject jsonObject) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A key missing from the JSON reads as 0 and is stored as an empty string.
        editor.putString(VISITOR_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(VISITOR_COUNT_KEY)))
                .putString(MESSAGE_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(MESSAGE_COUNT_KEY)))
                .putString(FRIEND_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(FRIEND_COUNT_KEY)))
                .putString(SUGGESTION_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(SUGGESTION_COUNT_KEY)))
                .putString(NOTIFICATION_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(NOTIFICATION_COUNT_KEY)))
                .putString(LIKE_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(LIKE_COUNT_KEY)))
                .putString(MATCH_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(MATCH_COUNT_KEY)))
                .putString(LIKE_MATCHES_TOTAL_COUNT_KEY, formatNotificationCount(context, jsonObject.optInt(MATCH_COUNT_KEY) +
                        jsonObject.optInt(LIKE_COUNT_KEY)));
        // apply updates the in-memory values at once and writes all keys to disk together in the
        // background.
        editor.apply();
    }

    public void updateUserInfo(JSONObject changeUserParams, Context context) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PanelSharedPreferencesManager.PROFILE_PHOTO_KEY,
                changeUserParams.optString(PanelSharedPreferencesManager.PROFILE_PHOTO_KEY))
                .putString(PanelSharedPreferencesManager.USERNAME_KEY, changeUserParams.optString(PanelSharedPreferencesManager.USERNAME_KEY))
                .putString(PanelSharedPreferencesManager.GENDER_KEY,
                        changeUserParams.optInt(PanelSharedPreferencesManager.GENDER_KEY) == 0 ?
                                context.getResources().getString(R.string.male) :
                                context.getResources().getString(R.string.female))
                .putString(PanelSharedPreferencesManager.AGE_KEY, formatNumber(context, changeUserParams.optInt(PanelSharedPreferencesManager.AGE_KEY)))
                .putString(PanelSharedPreferencesManager.CREDITS_KEY, formatNumber(context, changeUserParams.optInt(PanelSharedPreferencesManager.CREDITS_KEY)));
        editor.apply();
    }

    /**
     * Example with the limit of 10: 0 gives "", 3 gives format_number with 3, and 25 gives
     * format_number_plus with 9. Negative counts take the plain format.
     */
    public static String formatNotificationCount(Context context, int count) {
        if (count == 0) {
            return "";
        } else if (count >= COUNT_LIMIT) {
            return context.getString(R.string.format_number_plus, COUNT_LIMIT - 1);
        } else {
            return context.getString(R.string.format_number, count);
        }
    }

    private String formatNumber(Context context, int count) {
        // Unlike the badge format, this has no cap and no empty case, so an age of 0 is stored as
        // a formatted zero.
        return context.getString(R.string.format_number, count);
    }
}

/*
 * Builds a StoryItem from a story JSON object, first unwrapping it when the data arrives nested
 * under a "story" key. Fields shared by every story (ids, URLs, watched and callable flags) are
 * always read. The announcement flag then decides whether the details such as likes, counts, lock
 * and time remaining are read as well. All values come through org.json's opt getters, so missing
 * keys give empty strings, 0 or false.
 */
package com.obvaria.model.builder;

import com.obvaria.model.StoryItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class StoryItemBuilder extends ObjectBuilder<StoryItem> {

    private static final String KEY_ANNOUNCEMENT = "announcement";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PROFILE_IMAGE_URL = "profile_image_url";
    private static final String KEY_THUMBNAIL_URL = "thumbnail_url";
    private static final String KEY_STORY_ID = "story_id";
    private static final String KEY_STORY_URL = "story_url";
    private static final String KEY_SHARE_URL = "share_url";
    private static final String KEY_GAINED_COIN = "gained_coin";
    private static final String TIME_REMAINING_PERCENT = "time_remaining_percent";
    private static final String TIME_REMAINING_TEXT = "time_remaining_text";
    private static final String KEY_WATCH_COUNT = "watch_count";
    private static final String KEY_LIKE_COUNT = "like_count";
    private static final String KEY_WATCHED = "watched";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_SHAREABLE = "shareable";
    private static final String KEY_LOCKED = "locked";
    private static final String LOCK_COIN_AMOUNT = "lock_coin_amount";
    private static final String KEY_CAN_BE_CALLED = "can_be_called";
    private static final String KEY_BLOCKED = "is_owner_blocked";

    @Override
    public StoryItem build(JSONObject json) {
        // A single story response wraps the data in a "story" object
        if (json.has("story")) json = json.optJSONObject("story");
        StoryItem item = new StoryItem();
        // Read first because the branch below depends on it; a missing key means false, so the
        // story is treated as a normal one.
        item.setAnnouncement(json.optBoolean(KEY_ANNOUNCEMENT));
        item.setUserId(json.optString(KEY_USER_ID));
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        item.setProfileImageUrl(json.optString(KEY_PROFILE_IMAGE_URL));
        item.setThumbnailUrl(json.optString(KEY_THUMBNAIL_URL));
        item.setStoryShareUrl(json.optString(KEY_SHARE_URL));
        item.setStoryId(json.optString(KEY_STORY_ID));
        item.setStoryUrl(json.optString(KEY_STORY_URL));
        item.setWatched(json.optBoolean(KEY_WATCHED));
        item.setCanBeCalled(json.optBoolean(KEY_CAN_BE_CALLED));
        // For an announcement these fields are left unset by this builder, so {"announcement":
        // true, "like_count": 5} does not record the like count.
        if (!item.isAnnouncement()) {
            item.setUsername(json.optString(KEY_USERNAME));
            item.setDescription(json.optString(KEY_DESCRIPTION));
            item.setLocked(json.optBoolean(KEY_LOCKED));
            item.setStoryShareEnabled(json.optBoolean(KEY_SHAREABLE));
            item.setLiked(json.optBoolean(KEY_LIKED));
            item.setLikeCount(json.optInt(KEY_LIKE_COUNT));
            item.setWatchCount(json.optInt(KEY_WATCH_COUNT));
            item.setGainedCoin(json.optInt(KEY_GAINED_COIN));
            // Taken as an integer; a fractional value such as 42.7 is truncated to 42 by optInt.
            item.setTimeRemainingPercent(json.optInt(TIME_REMAINING_PERCENT));
            item.setTimeRemainingText(json.optString(TIME_REMAINING_TEXT));
            // The coin amount is read even when "locked" is false, because the two are independent
            // keys.
            item.setLockCoinAmount(json.optInt(LOCK_COIN_AMOUNT));
            item.setBlocked(json.optBoolean(KEY_BLOCKED));
        }
        return item;
    }

}

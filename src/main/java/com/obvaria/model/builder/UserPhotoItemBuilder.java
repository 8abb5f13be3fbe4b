/*
 * Builds a UserPhotoItem from one flat JSON object. Counts and flags are read directly, while the
 * image and thumbnail URLs are picked from ordered lists of alternative keys.
 */
package com.obvaria.model.builder;

import android.text.TextUtils;

import com.obvaria.model.UserPhotoItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class UserPhotoItemBuilder extends ObjectBuilder<UserPhotoItem> {

    private static final String KEY_ID = "id";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_USER_ID = "from_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_LIKE_COUNT = "like_count";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_COMMENT_COUNT = "comment_count";
    private static final String KEY_IMAGE_URL = "file_name_350";
    private static final String KEY_IMAGE_URL_ALT_1 = "photo_link_350";
    private static final String KEY_THUMBNAIL_URL = "file_name_350_square";
    private static final String KEY_THUMBNAIL_URL_ALT_1 = "photo_src_350_square";
    private static final String KEY_THUMBNAIL_URL_ALT_2 = "photo_link_95";
    private static final String KEY_THUMBNAIL_URL_ALT_3 = "file_name_95";
    private static final String KEY_JSON_DIALOG_BINDING = "json_dialog_binding";


    @Override
    public UserPhotoItem build(JSONObject jsonObject) {
        UserPhotoItem userPhotoItem = new UserPhotoItem();

        userPhotoItem.setId(jsonObject.optString(KEY_ID));
        userPhotoItem.setHidden(jsonObject.optBoolean(KEY_HIDDEN));
        userPhotoItem.setUserId(jsonObject.optString(KEY_USER_ID));
        userPhotoItem.setUsername(jsonObject.optString(KEY_USERNAME));
        userPhotoItem.setLikeCount(jsonObject.optInt(KEY_LIKE_COUNT));
        // Liked arrives as a number, and only exactly 1 counts. So "liked":1 gives true, while 0,
        // 2 or a missing key give false.
        userPhotoItem.setLiked(jsonObject.optInt(KEY_LIKED) == 1);
        userPhotoItem.setCommentCount(jsonObject.optInt(KEY_COMMENT_COUNT));

        String[] imageUrlKeys = new String[]{KEY_IMAGE_URL, KEY_IMAGE_URL_ALT_1};
        // The loop runs only while the getter reports empty, so the first key giving a non-empty
        // string stops it. For example, with file_name_350 missing, "" is set and then
        // photo_link_350 is read. If every key is empty, the last "" stays set.
        for (int i = 0; TextUtils.isEmpty(userPhotoItem.getImageUrl()) && i < imageUrlKeys.length; i++) {
            userPhotoItem.setImageUrl(jsonObject.optString(imageUrlKeys[i]));
        }

        String[] thumbnailUrlKeys = new String[]{KEY_THUMBNAIL_URL, KEY_THUMBNAIL_URL_ALT_1, KEY_THUMBNAIL_URL_ALT_2,
                KEY_THUMBNAIL_URL_ALT_3};
        // Same first-non-empty scan over four keys. With only photo_link_95 present, iterations 0
        // and 1 set "" and iteration 2 sets its URL, which ends the loop.
        for (int i = 0; TextUtils.isEmpty(userPhotoItem.getThumbnailUrl()) && i < thumbnailUrlKeys.length; i++) {
            userPhotoItem.setThumbnailUrl(jsonObject.optString(thumbnailUrlKeys[i]));
        }

        userPhotoItem.setJsonDialogBinding(jsonObject.optJSONObject(KEY_JSON_DIALOG_BINDING));

        return userPhotoItem;
    }
}

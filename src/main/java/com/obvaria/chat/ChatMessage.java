/*
 * Represents one chat message, built either empty or from a server JSON object whose keys map one
 * to one onto its fields. The STATE constants give the delivery status held in mStatus. JSON
 * parsing always starts a message at STATE_NOTHING, and ChatBody sets sent or read afterwards.
 * Fields for text, photo, sticker, video and link data sit side by side, and which of them are
 * filled depends on the JSON received.
 */
package com.obvaria.chat;

import org.json.JSONObject;

public class ChatMessage {

    /**
     * STATE_NOTHING is 0, so it is both the status set by JSON parsing and the default int the
     * empty constructor leaves in mStatus; STATE_NOT_SENT is -1, below the 0 to 3 range of the
     * others.
     */
    public static final int STATE_NOTHING = 0;

    public static final int STATE_WAITING = 1;

    public static final int STATE_SENT = 2;

    public static final int STATE_READ = 3;

    public static final int STATE_NOT_SENT = -1;

    private String mId;

    private String mMessageText;

    private String mSenderId;

    private String mReceiverId;

    private String mDate;

    private String mType;

    private String mPhotoSmallUrl;

    private String mPhotoBigUrl;

    private int mStickerSetId;

    private int mStickerId;

    /**
     * Holds one of the STATE constants above.
     */
    private int mStatus;

    private String thumbnailUrl;

    private String mobileUrl;

    private boolean internalBrowser;

    private String videoUrl;

    /**
     * Missing keys don't throw: optString yields "", optInt yields 0 and optBoolean yields false,
     * so a sparse object gives empty strings rather than nulls.
     */
    public ChatMessage(JSONObject jsonObject) {
        mId = jsonObject.optString("id");
        mMessageText = jsonObject.optString("body");
        mSenderId = jsonObject.optString("from_id");
        mReceiverId = jsonObject.optString("to_id");
        mDate = jsonObject.optString("date");
        mType = jsonObject.optString("type");
        mPhotoSmallUrl = jsonObject.optString("small_url");
        mPhotoBigUrl = jsonObject.optString("big_url");
        // Absent sticker keys give 0 for both ids.
        mStickerSetId = jsonObject.optInt("sticker_set_id");
        mStickerId = jsonObject.optInt("sticker_id");
        thumbnailUrl = jsonObject.optString("thumbnail");
        mobileUrl = jsonObject.optString("mobile_url");
        internalBrowser = jsonObject.optBoolean("internal_browser");
        videoUrl = jsonObject.optString("video");
        mStatus = STATE_NOTHING;
    }

    /**
     * Leaves every string field null and every number zero, unlike the JSON constructor, which
     * fills strings with "".
     */
    public ChatMessage() {
        //Empty constructor
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(String receiverId) {
        mReceiverId = receiverId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPhotoSmallUrl() {
        return mPhotoSmallUrl;
    }

    public void setPhotoSmallUrl(String photoSmallUrl) {
        mPhotoSmallUrl = photoSmallUrl;
    }

    public String getPhotoBigUrl() {
        return mPhotoBigUrl;
    }

    public void setPhotoBigUrl(String photoBigUrl) {
        mPhotoBigUrl = photoBigUrl;
    }

    public int getStickerSetId() {
        return mStickerSetId;
    }

    public void setStickerSetId(int stickerSetId) {
        mStickerSetId = stickerSetId;
    }

    public int getStickerId() {
        return mStickerId;
    }

    public void setStickerId(int stickerId) {
        mStickerId = stickerId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public boolean isInternalBrowser() {
        return internalBrowser;
    }

    public void setInternalBrowser(boolean internalBrowser) {
        this.internalBrowser = internalBrowser;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}

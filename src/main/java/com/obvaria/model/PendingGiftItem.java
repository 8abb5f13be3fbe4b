/*
 * Holds one gift waiting for the user's answer: who sent it, the sender's badges, the request it
 * belongs to, its text, date and gift picture, and a JSON object for a dialog. Fields are plain,
 * with getters and setters and no checks.
 */
package com.obvaria.model;

import org.json.JSONObject;

/**
 * A pending gift item as PendingGiftItemBuilder reads it from the server's JSON.
 */
public class PendingGiftItem {

    private String mSenderId;
    private String mSenderUsername;
    private String mSenderDisplayName;
    private String mSenderPhotoUrl;
    private boolean mSenderSubscribed;
    private boolean mSenderVerified;
    /**
     * The request's own id, separate from mSenderId; both are kept as given, with no check that
     * either is non-empty.
     */
    private String mRequestId;
    private String mText;
    /**
     * A date string kept as given; nothing here parses or formats it.
     */
    private String mDate;
    private String mGiftImageUrl;
    /**
     * The setter stores the very JSONObject it gets and the getter hands back that same object, so
     * a change made through one reference shows up in the other.
     */
    private JSONObject mDialogBinding;

    public String getSenderId() {
        return mSenderId;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public String getSenderUsername() {
        return mSenderUsername;
    }

    public void setSenderUsername(String senderUsername) {
        mSenderUsername = senderUsername;
    }

    public String getSenderDisplayName() {
        return mSenderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        mSenderDisplayName = senderDisplayName;
    }

    public String getSenderPhotoUrl() {
        return mSenderPhotoUrl;
    }

    public void setSenderPhotoUrl(String senderPhotoUrl) {
        mSenderPhotoUrl = senderPhotoUrl;
    }

    public boolean isSenderSubscribed() {
        return mSenderSubscribed;
    }

    public void setSenderSubscribed(boolean senderSubscribed) {
        mSenderSubscribed = senderSubscribed;
    }

    public boolean isSenderVerified() {
        return mSenderVerified;
    }

    public void setSenderVerified(boolean senderVerified) {
        mSenderVerified = senderVerified;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getGiftImageUrl() {
        return mGiftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        mGiftImageUrl = giftImageUrl;
    }

    public JSONObject getDialogBinding() {
        return mDialogBinding;
    }

    public void setDialogBinding(JSONObject dialogBinding) {
        mDialogBinding = dialogBinding;
    }
}

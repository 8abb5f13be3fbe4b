package com.obvaria.videochat.pojos;

import com.obvaria.videochat.enumerations.VideoChatMessageSenderType;

/**
 * One line of the in-call chat: who wrote it, its text, the translation once it arrives, and the
 * time after which the list no longer shows it.
 */
public class VideoChatMessageItem {

    private final String mUid;
    private final String mSenderId;
    private final String mMessage;
    private final VideoChatMessageSenderType mSenderType;
    private final boolean mWaitingTranslation;
    private final long mExpiresAt;
    private String mTranslatedMessage;

    /**
     * @param expiresAt System.currentTimeMillis() after which the message is hidden
     */
    public VideoChatMessageItem(String uid, String senderId, String message, VideoChatMessageSenderType senderType,
                                boolean waitingTranslation, long expiresAt) {
        mUid = uid;
        mSenderId = senderId;
        mMessage = message;
        mSenderType = senderType;
        mWaitingTranslation = waitingTranslation;
        mExpiresAt = expiresAt;
    }

    public String getUid() {
        return mUid;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getMessage() {
        return mMessage;
    }

    public VideoChatMessageSenderType getSenderType() {
        return mSenderType;
    }

    /**
     * Whether a translation was asked for and has not come yet.
     */
    public boolean isWaitingTranslation() {
        return mWaitingTranslation && mTranslatedMessage == null;
    }

    public long getExpiresAt() {
        return mExpiresAt;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresAt;
    }

    public String getTranslatedMessage() {
        return mTranslatedMessage;
    }

    public void setTranslatedMessage(String translatedMessage) {
        mTranslatedMessage = translatedMessage;
    }
}

package com.obvaria.videochat.speechtotext;

import com.obvaria.videochat.enumerations.VideoChatMessageSenderType;
import com.obvaria.videochat.pojos.VideoChatMessageItem;

/**
 * An in-call message that was spoken and recognised rather than typed; the list marks it with a
 * microphone.
 */
public class VideoChatSpeechToTextMessageItem extends VideoChatMessageItem {

    public VideoChatSpeechToTextMessageItem(String uid, String senderId, String message,
                                            VideoChatMessageSenderType senderType,
                                            boolean waitingTranslation, long expiresAt) {
        super(uid, senderId, message, senderType, waitingTranslation, expiresAt);
    }
}

package com.obvaria.videochat.enumerations;

/**
 * Who wrote an in-call message: this user, the other user, or the app/server.
 */
public enum VideoChatMessageSenderType {
    SELF,
    OTHER,
    SYSTEM
}

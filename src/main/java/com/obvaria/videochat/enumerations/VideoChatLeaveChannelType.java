package com.obvaria.videochat.enumerations;

/**
 * How a call ends: SKIP goes on to the next match, EXIT leaves random calls for the ready screen
 * (or closes a direct call).
 */
public enum VideoChatLeaveChannelType {
    SKIP,
    EXIT
}

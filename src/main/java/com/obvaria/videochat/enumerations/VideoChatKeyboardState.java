package com.obvaria.videochat.enumerations;

/**
 * Whether the in-call message keyboard is open.
 */
public enum VideoChatKeyboardState {
    KEYBOARD_OPEN,
    KEYBOARD_CLOSED
}

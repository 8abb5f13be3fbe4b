package com.obvaria.videochat.enumerations;

/**
 * The side of a direct call: the caller placed it, the callee receives it.
 */
public enum VideoChatDirectCallStarter {
    CALLER,
    CALLEE
}

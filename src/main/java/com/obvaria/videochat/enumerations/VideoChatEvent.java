package com.obvaria.videochat.enumerations;

/**
 * Inputs of the two call state machines (VideoChatStateManager for random calls,
 * VideoChatDirectCallStateManager for direct calls). An event that does not apply to the current
 * state leaves it unchanged and the transition reports failure.
 */
public enum VideoChatEvent {
    WAITING_FOR_PERMISSIONS,
    OPENED_ACTIVITY,
    FETCHING,
    MATCH_FOUND,
    NO_MATCH_FOUND,
    OWN_CHOICE_ACCEPTED,
    OWN_CHOICE_DECLINED,
    MATCH_CHOICE_ACCEPTED,
    MATCH_CHOICE_DECLINED,
    DIALOG_TIMEOUT,
    SHOWED_DIALOG,
    INITIATING_CALL,
    SELF_STARTED_CALL,
    OTHER_STARTED_CALL,
    CALL_TIMEOUT,
    REMOTE_VIDEO_FROZEN,
    DIRECT_CALL_SENT_JOINED,
    DIRECT_CALLEE_JOINED,
    DIRECT_CALL_GOT_JOIN_ACK,
    DIRECT_CALL_SENT_ACCEPTED,
    DIRECT_CALLEE_ACCEPTED,
    DIRECT_CALL_GOT_ACCEPT_ACK,
    DIRECT_CALLER_CANCELLED,
    DIRECT_CALLEE_REJECTED,
    ACK_TIMEOUT,
    ON_ERROR
}

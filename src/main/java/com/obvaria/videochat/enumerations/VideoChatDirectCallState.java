package com.obvaria.videochat.enumerations;

/**
 * States of the direct call handshake. The caller waits for the callee to join and to accept;
 * the callee joins, rings, accepts, and waits for the caller's ack of each step. The label travels
 * to the server as current_state.
 */
public enum VideoChatDirectCallState {
    IDLE("idle"),
    ACTIVITY_OPENED("activity_opened"),
    FETCHING("fetching"),
    WAITING_FOR_CALLEE_JOIN("waiting_for_callee_join"),
    WAITING_FOR_SELF_LOGIN("waiting_for_self_login"),
    WAITING_FOR_CALLER_JOIN_ACK("waiting_for_caller_join_ack"),
    WAITING_FOR_CALLEE_ACCEPT("waiting_for_callee_accept"),
    WAITING_FOR_SELF_ACCEPT("waiting_for_self_accept"),
    WAITING_FOR_CALLER_ACCEPT_ACK("waiting_for_caller_accept_ack"),
    CALL_STARTED("call_started"),
    CALL_ENDED("call_ended"),
    ERROR("error");

    private final String mLabel;

    VideoChatDirectCallState(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}

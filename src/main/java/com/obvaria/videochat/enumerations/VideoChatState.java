package com.obvaria.videochat.enumerations;

/**
 * States of a random video call, from the ready screen through the match dialog to the call. The
 * label travels to the server as current_state with every event.
 */
public enum VideoChatState {
    READY("ready"),
    WAITING_FOR_PERMISSIONS("waiting_for_permissions"),
    SEARCHING("searching"),
    NEED_BOTH_ACCEPT("need_both_accept"),
    NEED_SELF_ACCEPT("need_self_accept"),
    NEED_MATCH_ACCEPT("need_match_accept"),
    NEED_BOTH_VIDEO_START("need_both_video_start"),
    NEED_SELF_VIDEO_START("need_self_video_start"),
    NEED_MATCH_VIDEO_START("need_match_video_start"),
    IN_CALL("in_call");

    private final String mLabel;

    VideoChatState(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}

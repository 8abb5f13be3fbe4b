/*
 * Lists every action and outcome the video chat screens can report, each paired with a fixed
 * snake_case label. In every constant the label is the constant's name in lowercase, but it is
 * stored separately. Renaming a constant therefore leaves the reported text unchanged, while
 * editing a label changes both what the server gets and which preference entry turns it off.
 */
package com.obvaria.videochat.enumerations;

/**
 * Events the video chat screens report to the server (VideoChatHelper.sendServerEvent). The label
 * is what the server receives, and it is also the name the disabled-events preference lists.
 */
public enum VideoChatServerEvent {
    VIDEO_CHAT_ENTERED("video_chat_entered"),
    VIDEO_CHAT_SEARCH_CLICKED("video_chat_search_clicked"),
    VIDEO_CHAT_BOTH_CLICKED("video_chat_both_clicked"),
    VIDEO_CHAT_MALE_CLICKED("video_chat_male_clicked"),
    VIDEO_CHAT_FEMALE_CLICKED("video_chat_female_clicked"),
    VIDEO_CHAT_ENTRY_ONLINE_USERS_CLICKED("video_chat_entry_online_users_clicked"),
    VIDEO_CHAT_HISTORY_CLICKED("video_chat_history_clicked"),
    VIDEO_CHAT_NEXT_CLICKED("video_chat_next_clicked"),
    VIDEO_CHAT_EXIT_CLICKED("video_chat_exit_clicked"),
    VIDEO_CHAT_STORY_CALL_CLICK("video_chat_story_call_click"),
    VIDEO_CHAT_PROFILE_CALL_CLICK("video_chat_profile_call_click"),
    VIDEO_CHAT_SUBS_DIALOG_SHOWN("video_chat_subs_dialog_shown"),
    VIP_DIALOG_ON_BACK_PRESS_SHOWN("vip_dialog_on_back_press_shown"),
    /**
     * Each _SELF and _OTHER pair names the same outcome, once for this user's side and once for
     * the other side.
     */
    ACCEPT_MATCH_SELF("accept_match_self"),
    ACCEPT_MATCH_OTHER("accept_match_other"),
    DECLINE_MATCH_SELF("decline_match_self"),
    DECLINE_MATCH_OTHER("decline_match_other"),
    DIALOG_TIMED_OUT_SELF("dialog_timed_out_self"),
    DIALOG_TIMED_OUT_OTHER("dialog_timed_out_other"),
    FAKE_MATCH_ACCEPTED("fake_match_accepted"),
    FAKE_MATCH_DECLINED("fake_match_declined"),
    AGORA_ERROR("agora_error"),
    RTM_CHANNEL_CODE_CHECK_FAILED("rtm_channel_code_check_failed"),
    VIDEO_CALL_START_SUCCESS("video_call_start_success"),
    VIDEO_TIMEOUT_OTHER("video_timeout_other"),
    REMOTE_VIDEO_FROZEN("remote_video_frozen"),
    LEFT_CHANNEL_SELF("left_channel_self"),
    LEFT_CHANNEL_OTHER("left_channel_other"),
    CALL_APP_ON_BACKGROUND("call_app_on_background"),
    CALL_OTHER_ERROR("call_other_error"),
    CALL_REMOTE_USER_DID_OFFLINE("call_remote_user_did_offline"),
    CALL_REMOTE_USER_DID_NOT_PAY_IN_TIME("call_remote_user_did_not_pay_in_time"),
    CALL_PAYMENT_NOT_ENOUGH_COINS("call_payment_not_enough_coins"),
    CALL_PAYMENT_FAILED("call_payment_failed"),
    CALL_SUCCESSFUL_REPORT("call_successful_report"),
    CALL_SUCCESSFUL_REPORT_ON_EXIT("call_successful_report_on_exit"),
    CALL_RTM_DISCONNECTED("call_rtm_disconnected"),
    CALL_SCREEN_CAPTURE_INFORMED("call_screen_capture_informed"),
    CALL_SPEECH_TO_TEXT_BUTTON_SEEN("call_speech_to_text_button_seen"),
    CALL_SPEECH_TO_TEXT_BUTTON_CLICKED("call_speech_to_text_button_clicked"),
    CALL_SPEECH_TO_TEXT_MESSAGE_SENT("call_speech_to_text_message_sent"),
    /**
     * Direct call events. VideoChatCallFeedbackDialog's buttons send the last two together with
     * the call's channel code.
     */
    ACCEPT_DIRECT_CALL("accept_direct_call"),
    REJECT_DIRECT_CALL("reject_direct_call"),
    CANCEL_DIRECT_CALL("cancel_direct_call"),
    INVITATION_TIMED_OUT("invitation_timed_out"),
    DIRECT_CALL_FEEDBACK_ONLINE_USERS_CLICKED("direct_call_feedback_online_users_clicked"),
    DIRECT_CALL_FEEDBACK_RANDOM_CHAT_CLICKED("direct_call_feedback_random_chat_clicked");

    private final String mLabel;

    VideoChatServerEvent(String label) {
        mLabel = label;
    }

    /**
     * The string that is reported for this constant.
     */
    public String getLabel() {
        return mLabel;
    }
}

package com.obvaria.videochat.pojos;

/**
 * One past direct call in the call history: the other user, the direction of the call and when
 * it was.
 */
public class VideoChatCallHistoryItem extends VideoChatUserItem {

    public static final String CALL_TYPE_INCOMING = "incoming";
    public static final String CALL_TYPE_OUTGOING = "outgoing";
    public static final String CALL_TYPE_MISSED = "missed";

    private String mCallType;
    private String mDateText;
    private int mDuration;
    private boolean mOnline;
    private boolean mCanBeCalled;

    /**
     * One of the CALL_TYPE_ values.
     */
    public String getCallType() {
        return mCallType;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    public String getDateText() {
        return mDateText;
    }

    public void setDateText(String dateText) {
        mDateText = dateText;
    }

    /**
     * Seconds the call lasted; 0 for a call that was not answered.
     */
    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        mOnline = online;
    }

    public boolean isCanBeCalled() {
        return mCanBeCalled;
    }

    public void setCanBeCalled(boolean canBeCalled) {
        mCanBeCalled = canBeCalled;
    }
}

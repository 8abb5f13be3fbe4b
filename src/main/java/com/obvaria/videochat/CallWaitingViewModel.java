/*
 * Holds what the direct call waiting screen reads, taken from either a caller info or a callee
 * info, so the screen uses one set of getters for both sides. Both constructors go through copy,
 * which reads each getter of the shared VideoChatDirectCallWaitingInfo type exactly once. Because
 * every value is read at construction, later changes to the info object do not show here. The
 * match signaling username is the only field that can change afterwards, through its setter.
 */
package com.obvaria.videochat;

import com.obvaria.videochat.pojos.VideoChatDirectCallWaitingInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCalleeInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCallerInfo;

/**
 * What the direct call waiting screen shows and needs, the same for caller and callee. Only the
 * other side's signaling username changes: the caller learns it when the callee joins.
 */
public class CallWaitingViewModel {

    /**
     * Own signaling login for RTM; the match's username sits beside it and may be empty or null
     * until it is known.
     */
    private String mSignalingUsername;
    private String mSignalingToken;
    private String mMatchSignalingUsername;
    private String mUserCoins;
    private String mUserPoints;
    /**
     * The user's coin, point, show type and VIP values are copied as the server sent them; nothing
     * here parses or checks them.
     */
    private String mShowType;
    private boolean mVideoChatVip;
    private int mUserId;
    private String mDisplayName;
    private String mUserPhoto;
    private String mLocation;
    private boolean mMatchVerified;
    private boolean mMatchSubscribed;
    /**
     * The wait duration and the invitation delay are copied as they are; neither is checked for
     * zero or negative values here.
     */
    private int mWaitDuration;
    private int mCallInvitationDelayMS;
    private boolean mFakeCall;
    private boolean mHangUpDialogShownOnUserClose;
    private boolean mOnlineUsersShown;
    private boolean mRandomChatShown;
    /**
     * Dialog and top description texts are stored exactly as received, and each may be null.
     */
    private String mDialogImage;
    private String mDialogHeader;
    private String mDialogExplanation;
    private String mDialogButtonText;
    private String mTopDescriptionText;
    private String mTopDescriptionType;

    /**
     * Accepts a caller info only because it can be passed to copy as a
     * VideoChatDirectCallWaitingInfo; the callee constructor works the same way.
     */
    public CallWaitingViewModel(VideoChatDirectCallerInfo callerInfo) {
        copy(callerInfo);
    }

    public CallWaitingViewModel(VideoChatDirectCalleeInfo calleeInfo) {
        copy(calleeInfo);
    }

    /**
     * A null info throws NullPointerException on the first getter call, before any field is set.
     */
    private void copy(VideoChatDirectCallWaitingInfo info) {
        mSignalingUsername = info.getSignalingUsername();
        mSignalingToken = info.getSignalingToken();
        mMatchSignalingUsername = info.getMatchSignalingUsername();
        mUserCoins = info.getUserCoins();
        mUserPoints = info.getUserPoints();
        mShowType = info.getShowType();
        mVideoChatVip = info.isVideoChatVip();
        mUserId = info.getUserId();
        mDisplayName = info.getDisplayName();
        mUserPhoto = info.getUserPhoto();
        mLocation = info.getLocation();
        mMatchVerified = info.isMatchVerified();
        mMatchSubscribed = info.isMatchSubscribed();
        // The wait duration goes in unchanged, so a screen timer reads the server's number
        // directly.
        mWaitDuration = info.getWaitDuration();
        mCallInvitationDelayMS = info.getCallInvitationDelayMS();
        mFakeCall = info.isFakeCall();
        mHangUpDialogShownOnUserClose = info.isHangUpDialogShownOnUserClose();
        mOnlineUsersShown = info.isOnlineUsersShown();
        mRandomChatShown = info.isRandomChatShown();
        mDialogImage = info.getDialogImage();
        mDialogHeader = info.getDialogHeader();
        mDialogExplanation = info.getDialogExplanation();
        mDialogButtonText = info.getDialogButtonText();
        mTopDescriptionText = info.getTopDescriptionText();
        mTopDescriptionType = info.getTopDescriptionType();
    }

    public String getSignalingUsername() {
        return mSignalingUsername;
    }

    public String getSignalingToken() {
        return mSignalingToken;
    }

    public String getMatchSignalingUsername() {
        return mMatchSignalingUsername;
    }

    /**
     * The only setter, so no other field changes after construction. It also leaves the info
     * object this holder was copied from untouched.
     */
    public void setMatchSignalingUsername(String matchSignalingUsername) {
        mMatchSignalingUsername = matchSignalingUsername;
    }

    /**
     * A whole number as text.
     */
    public String getUserCoins() {
        return mUserCoins;
    }

    public String getUserPoints() {
        return mUserPoints;
    }

    public String getShowType() {
        return mShowType;
    }

    public boolean isVideoChatVip() {
        return mVideoChatVip;
    }

    /**
     * The other user's id.
     */
    public int getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUserPhoto() {
        return mUserPhoto;
    }

    public String getLocation() {
        return mLocation;
    }

    public boolean isMatchVerified() {
        return mMatchVerified;
    }

    public boolean isMatchSubscribed() {
        return mMatchSubscribed;
    }

    /**
     * Seconds.
     */
    public int getWaitDuration() {
        return mWaitDuration;
    }

    /**
     * Read separately from getWaitDuration and not derived from it; the two values are
     * independent.
     */
    public int getCallInvitationDelayMS() {
        return mCallInvitationDelayMS;
    }

    /**
     * A fake call flag comes from the info object as it is; nothing here changes behaviour because
     * of it.
     */
    public boolean isFakeCall() {
        return mFakeCall;
    }

    public boolean isHangUpDialogShownOnUserClose() {
        return mHangUpDialogShownOnUserClose;
    }

    public boolean isOnlineUsersShown() {
        return mOnlineUsersShown;
    }

    public boolean isRandomChatShown() {
        return mRandomChatShown;
    }

    public String getDialogImage() {
        return mDialogImage;
    }

    public String getDialogHeader() {
        return mDialogHeader;
    }

    public String getDialogExplanation() {
        return mDialogExplanation;
    }

    public String getDialogButtonText() {
        return mDialogButtonText;
    }

    public String getTopDescriptionText() {
        return mTopDescriptionText;
    }

    public String getTopDescriptionType() {
        return mTopDescriptionType;
    }
}

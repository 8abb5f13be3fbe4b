package com.obvaria.videochat.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The server's rules for one call: who pays, how often and how much, and the timeouts (all in
 * seconds) of the start, the blur, the payment and the report-on-exit window.
 */
public class VideoChatCallConfiguration implements Parcelable {

    private int mPayerUserId;
    private int mVideoStartDelay;
    private int mVideoCoinDialogTimeout;
    private int mVideoStartPaymentDelay;
    private int mVideoPaymentGraceTimeout;
    private int mVideoPaymentInterval;
    private int mVideoCoinPaymentAmount;
    private int mVideoStartTimeout;
    private int mVideoFreezeTimeout;
    private int mVideoReportOnExitTimeout;
    private String mWhatToShowOnCoinRunout;
    private String mDefaultCoinPackage;
    private String mStartupSystemMessage;
    private String mScreenCaptureOtherSideInfoText;
    private boolean mSendGiftButtonEnabled;
    private boolean mSpeechToTextEnabled;
    private boolean mAutoStart;

    /**
     * Missing keys take working defaults; a missing coin runout screen is the coin store, so the
     * coin check stays in force, and a missing coin package is "none" (no in-call purchase).
     */
    public static VideoChatCallConfiguration getConfiguration(JSONObject wrapper) {
        VideoChatCallConfiguration configuration = new VideoChatCallConfiguration();
        configuration.mPayerUserId = wrapper.optInt("payerUserId");
        configuration.mVideoStartDelay = wrapper.optInt("videoStartDelay", 5);
        configuration.mVideoCoinDialogTimeout = wrapper.optInt("videoCoinDialogTimeout", 10);
        configuration.mVideoStartPaymentDelay = wrapper.optInt("videoStartPaymentDelay", 30);
        configuration.mVideoPaymentGraceTimeout = wrapper.optInt("videoPaymentGraceTimeout", 5);
        configuration.mVideoPaymentInterval = wrapper.optInt("videoPaymentInterval", 60);
        configuration.mVideoCoinPaymentAmount = wrapper.optInt("videoCoinPaymentAmount");
        configuration.mVideoStartTimeout = wrapper.optInt("videoStartTimeout", 20);
        configuration.mVideoFreezeTimeout = wrapper.optInt("videoFreezeTimeout", 10);
        configuration.mVideoReportOnExitTimeout = wrapper.optInt("videoReportOnExitTimeout", 30);
        configuration.mWhatToShowOnCoinRunout = wrapper.optString("whatToShowOnCoinRunout", "coin");
        configuration.mDefaultCoinPackage = wrapper.optString("defaultCoinPackage", "none");
        configuration.mStartupSystemMessage = wrapper.optString("startupSystemMessage");
        configuration.mScreenCaptureOtherSideInfoText = wrapper.optString("screenCaptureOtherSideInfoText");
        configuration.mSendGiftButtonEnabled = wrapper.optBoolean("sendGiftButtonEnabled");
        configuration.mSpeechToTextEnabled = wrapper.optBoolean("speechToTextEnabled");
        configuration.mAutoStart = wrapper.optBoolean("autoStart");
        return configuration;
    }

    private VideoChatCallConfiguration() {
    }

    protected VideoChatCallConfiguration(Parcel in) {
        mPayerUserId = in.readInt();
        mVideoStartDelay = in.readInt();
        mVideoCoinDialogTimeout = in.readInt();
        mVideoStartPaymentDelay = in.readInt();
        mVideoPaymentGraceTimeout = in.readInt();
        mVideoPaymentInterval = in.readInt();
        mVideoCoinPaymentAmount = in.readInt();
        mVideoStartTimeout = in.readInt();
        mVideoFreezeTimeout = in.readInt();
        mVideoReportOnExitTimeout = in.readInt();
        mWhatToShowOnCoinRunout = in.readString();
        mDefaultCoinPackage = in.readString();
        mStartupSystemMessage = in.readString();
        mScreenCaptureOtherSideInfoText = in.readString();
        mSendGiftButtonEnabled = in.readInt() == 1;
        mSpeechToTextEnabled = in.readInt() == 1;
        mAutoStart = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(mPayerUserId);
        dest.writeInt(mVideoStartDelay);
        dest.writeInt(mVideoCoinDialogTimeout);
        dest.writeInt(mVideoStartPaymentDelay);
        dest.writeInt(mVideoPaymentGraceTimeout);
        dest.writeInt(mVideoPaymentInterval);
        dest.writeInt(mVideoCoinPaymentAmount);
        dest.writeInt(mVideoStartTimeout);
        dest.writeInt(mVideoFreezeTimeout);
        dest.writeInt(mVideoReportOnExitTimeout);
        dest.writeString(mWhatToShowOnCoinRunout);
        dest.writeString(mDefaultCoinPackage);
        dest.writeString(mStartupSystemMessage);
        dest.writeString(mScreenCaptureOtherSideInfoText);
        dest.writeInt(mSendGiftButtonEnabled ? 1 : 0);
        dest.writeInt(mSpeechToTextEnabled ? 1 : 0);
        dest.writeInt(mAutoStart ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoChatCallConfiguration> CREATOR = new Creator<VideoChatCallConfiguration>() {
        @Override
        public VideoChatCallConfiguration createFromParcel(Parcel in) {
            return new VideoChatCallConfiguration(in);
        }

        @Override
        public VideoChatCallConfiguration[] newArray(int size) {
            return new VideoChatCallConfiguration[size];
        }
    };

    /**
     * The session user id of the side that pays for the call.
     */
    public int getPayerUserId() {
        return mPayerUserId;
    }

    public int getVideoStartDelay() {
        return mVideoStartDelay;
    }

    public int getVideoCoinDialogTimeout() {
        return mVideoCoinDialogTimeout;
    }

    public int getVideoStartPaymentDelay() {
        return mVideoStartPaymentDelay;
    }

    public int getVideoPaymentGraceTimeout() {
        return mVideoPaymentGraceTimeout;
    }

    public int getVideoPaymentInterval() {
        return mVideoPaymentInterval;
    }

    /**
     * Coins one payment takes; the payer needs at least this many.
     */
    public int getVideoCoinPaymentAmount() {
        return mVideoCoinPaymentAmount;
    }

    public int getVideoStartTimeout() {
        return mVideoStartTimeout;
    }

    public int getVideoFreezeTimeout() {
        return mVideoFreezeTimeout;
    }

    public int getVideoReportOnExitTimeout() {
        return mVideoReportOnExitTimeout;
    }

    /**
     * "none" goes on to the next call; any other value ("coin", "videoVip") names the screen that
     * opens when the coins run out.
     */
    public String getWhatToShowOnCoinRunout() {
        return mWhatToShowOnCoinRunout;
    }

    /**
     * The sku bought by the in-call coin button, or "none".
     */
    public String getDefaultCoinPackage() {
        return mDefaultCoinPackage;
    }

    public String getStartupSystemMessage() {
        return mStartupSystemMessage;
    }

    /**
     * Shown to this side when the other side records the screen; non-empty also blocks capture
     * here.
     */
    public String getScreenCaptureOtherSideInfoText() {
        return mScreenCaptureOtherSideInfoText;
    }

    public boolean isSendGiftButtonEnabled() {
        return mSendGiftButtonEnabled;
    }

    public boolean isSpeechToTextEnabled() {
        return mSpeechToTextEnabled;
    }

    /**
     * The match dialog accepts at once, without asking.
     */
    public boolean isAutoStart() {
        return mAutoStart;
    }
}

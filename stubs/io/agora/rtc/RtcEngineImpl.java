// Stand-in for the Agora RTC (video call) SDK: the engine behind RtcEngine.create().
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Random;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Keeps the engine's settings and channel state; callbacks reach the handler on the main thread.
 * With video enabled, joining starts the (stand-in) camera, which reports capturing.
 */
class RtcEngineImpl extends RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler mHandler;
    private boolean mVideoEnabled;
    private boolean mSpeakerphone = true;
    private IVideoSink mLocalRenderer;
    private String mChannel;
    private long mJoinedAt;

    RtcEngineImpl(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    @Override
    void setHandler(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    @Override
    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        mSpeakerphone = defaultToSpeaker;
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    @Override
    public int setLocalVideoRenderer(IVideoSink render) {
        mLocalRenderer = render;
        if (render != null && render.onInitialize()) {
            render.onStart();
        }
        return 0;
    }

    @Override
    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        if (render != null && render.onInitialize()) {
            render.onStart();
        }
        return 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    @Override
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        mChannel = channelName;
        mJoinedAt = SystemClock.elapsedRealtime();
        final IRtcEngineEventHandler handler = mHandler;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mMainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        if (mVideoEnabled) {
            mMainHandler.post(() -> handler.onLocalVideoStateChanged(Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING, 0));
        }
        return 0;
    }

    @Override
    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        final IRtcEngineEventHandler handler = mHandler;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        mChannel = null;
        if (mLocalRenderer != null) {
            mLocalRenderer.onStop();
            mLocalRenderer.onDispose();
            mLocalRenderer = null;
        }
        mMainHandler.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }
}

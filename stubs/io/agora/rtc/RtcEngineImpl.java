// Stand-in for the Agora RTC (video call) SDK: the engine behind RtcEngine.create().
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Keeps the engine's settings and channel state; callbacks reach the handler on the main thread.
 * With video enabled, joining starts the (stand-in) camera, which reports capturing.
 * <p>
 * The network: the engines in a channel are kept in one process-wide table by channel name. An
 * engine that joins hears of each one already there (a user joined and, when that user sends
 * video, the first remote frame), and they hear of it; one that leaves goes offline for the rest.
 */
class RtcEngineImpl extends RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int REMOTE_VIDEO_STATE_RUNNING = 1;
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngineImpl>> sChannels = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler mHandler;
    private boolean mVideoEnabled;
    private boolean mSpeakerphone = true;
    private IVideoSink mLocalRenderer;
    private String mChannel;
    private long mJoinedAt;
    private int mUid;
    private boolean mReleased;

    RtcEngineImpl(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    @Override
    void release() {
        mReleased = true;
        leave();
        mChannel = null;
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
        if (mReleased) {
            return ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        mChannel = channelName;
        mJoinedAt = SystemClock.elapsedRealtime();
        final IRtcEngineEventHandler handler = mHandler;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mUid = uid;
        List<RtcEngineImpl> others;
        synchronized (sChannels) {
            List<RtcEngineImpl> members = sChannels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                sChannels.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        mMainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        if (mVideoEnabled) {
            mMainHandler.post(() -> handler.onLocalVideoStateChanged(Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING, 0));
        }
        for (RtcEngineImpl other : others) {
            other.onRemoteJoined(this);
            onRemoteJoined(other);
        }
        return 0;
    }

    /** Tells this engine's handler that the other user is in the channel, and of its first frame. */
    private void onRemoteJoined(RtcEngineImpl other) {
        final IRtcEngineEventHandler handler = mHandler;
        final int uid = other.mUid;
        final int elapsed = (int) (SystemClock.elapsedRealtime() - mJoinedAt);
        mMainHandler.post(() -> handler.onUserJoined(uid, elapsed));
        if (other.mVideoEnabled) {
            mMainHandler.post(() -> handler.onRemoteVideoStateChanged(uid, REMOTE_VIDEO_STATE_RUNNING, 0, elapsed));
        }
    }

    /** Takes this engine out of its channel; the others there see its user go offline. */
    private void leave() {
        List<RtcEngineImpl> others;
        synchronized (sChannels) {
            List<RtcEngineImpl> members = mChannel == null ? null : sChannels.get(mChannel);
            if (members == null || !members.remove(this)) {
                return;
            }
            if (members.isEmpty()) {
                sChannels.remove(mChannel);
            }
            others = new ArrayList<>(members);
        }
        for (RtcEngineImpl other : others) {
            final IRtcEngineEventHandler handler = other.mHandler;
            final int uid = mUid;
            other.mMainHandler.post(() -> handler.onUserOffline(uid, USER_OFFLINE_QUIT));
        }
    }

    @Override
    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        final IRtcEngineEventHandler handler = mHandler;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        leave();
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

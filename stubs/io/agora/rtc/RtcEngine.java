// Stand-in for the Agora RTC (video call) SDK: the call engine, a device and network stand-in.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Each create() makes an engine, as each device makes its own; destroy() destroys the last one
 * made. Engines in the same process that join the same channel hear of each other (see
 * RtcEngineImpl); no frames are sent or received.
 */
public abstract class RtcEngine {

    private static RtcEngine sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        sInstance = new RtcEngineImpl(handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Leaves the channel without telling the handler, which is gone with the engine. */
    abstract void release();

    public abstract int enableVideo();

    public abstract int enableLocalAudio(boolean enabled);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setLocalVideoRenderer(IVideoSink render);

    public abstract int setRemoteVideoRenderer(int uid, IVideoSink render);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();
}

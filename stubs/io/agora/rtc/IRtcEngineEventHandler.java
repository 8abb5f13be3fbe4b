// Stand-in for the Agora RTC (video call) SDK: events of the call engine.
package io.agora.rtc;

/**
 * Engine events; the app overrides the ones it needs.
 */
public abstract class IRtcEngineEventHandler {

    /** Statistics of a call, reported when leaving it. */
    public static class RtcStats {
        public int totalDuration;
        public int lastmileDelay;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onError(int err) {
    }
}

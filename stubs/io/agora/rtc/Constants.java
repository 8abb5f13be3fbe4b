// Stand-in for the Agora RTC (video call) SDK: state codes.
package io.agora.rtc;

/**
 * Local video stream states.
 */
public class Constants {

    public static final int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;
    public static final int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    private Constants() {
    }
}

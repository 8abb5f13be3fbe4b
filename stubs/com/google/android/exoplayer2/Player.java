// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the player interface.
package com.google.android.exoplayer2;

/**
 * A media player with the states IDLE (nothing prepared, stopped or failed), BUFFERING (preparing
 * or waiting for data), READY (can play) and ENDED (played to the end).
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    /**
     * Plays as soon as the media is ready when true; pauses when false.
     */
    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    int getPlaybackState();

    /**
     * Returns true while the media is still being loaded.
     */
    boolean isLoading();

    long getCurrentPosition();

    long getContentPosition();

    /**
     * Returns the duration in milliseconds, or C.TIME_UNSET while it is unknown.
     */
    long getDuration();

    int getBufferedPercentage();

    /**
     * Stops playback; the player can be prepared again.
     */
    void stop();

    /**
     * Frees the player; it must not be used afterwards.
     */
    void release();
}

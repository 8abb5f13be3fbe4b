// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the player, a thin layer over android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;

/**
 * Plays one media source with a MediaPlayer, which prepare creates anew and stop and release free.
 * Preparing is BUFFERING, a prepared player is READY (or BUFFERING while MediaPlayer waits for
 * data), the end without repeat is ENDED and an error or stop is IDLE. Repeat mode ALL loops the
 * media. Callbacks arrive on the looper of the thread that prepared the player.
 */
public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";

    /**
     * Told the size of the video when it is known.
     */
    public interface VideoListener {
        /**
         * Gets only width and height, unlike ExoPlayer's video listener, which also passes the
         * rotation and the pixel aspect ratio; sizes with a zero side are never passed on here.
         */
        void onVideoSizeChanged(int width, int height);
    }

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private VideoListener mVideoListener;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private int mRepeatMode = REPEAT_MODE_OFF;
    private boolean mPrepared;
    private int mBufferedPercentage;
    private long mStartPosition;
    private boolean mReleased;

    /**
     * The track selector is not kept, unlike ExoPlayer, whose player uses it to choose the tracks
     * it renders; here MediaPlayer picks the tracks itself.
     */
    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        mContext = context.getApplicationContext();
    }

    /**
     * Prepares source from its start.
     */
    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    /**
     * Prepares source, from its start when resetPosition is true, else from the current position.
     * A fresh MediaPlayer is used each time, so resetState needs no further work.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (mReleased)
            throw new IllegalStateException("The player has been released");

        long position = resetPosition ? 0 : Math.max(0, getCurrentPosition());
        releaseMediaPlayer();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        applySurface();

        mStartPosition = position;
        Uri uri = source.getUri();
        String scheme = uri.getScheme();
        // Local media is all there at once; streamed media reports its buffer as it comes.
        mBufferedPercentage = scheme == null || (!scheme.equals("http") && !scheme.equals("https")) ? 100 : 0;
        mState = STATE_BUFFERING;
        try {
            mMediaPlayer.setDataSource(mContext, uri, source.getRequestHeaders());
            mMediaPlayer.setLooping(mRepeatMode != REPEAT_MODE_OFF);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failed setup is only logged and leaves the player IDLE, whereas ExoPlayer reports
            // the failure to its event listeners, which this class has no way to register.
            Log.w(TAG, "prepare failed for " + uri, e);
            releaseMediaPlayer();
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (!mPrepared)
            return;

        if (playWhenReady && mState != STATE_ENDED)
            mMediaPlayer.start();
        else if (!playWhenReady && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        if (mMediaPlayer != null)
            mMediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public boolean isLoading() {
        return mMediaPlayer != null && (!mPrepared || mBufferedPercentage < 100);
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : mStartPosition;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (!mPrepared)
            return C.TIME_UNSET;
        int duration = mMediaPlayer.getDuration();
        return duration < 0 ? C.TIME_UNSET : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return mPrepared ? mBufferedPercentage : 0;
    }

    @Override
    public void stop() {
        // This frees the MediaPlayer and resets the position to 0, whereas ExoPlayer's stop()
        // keeps the playback position, so a later prepare that does not reset the position resumes
        // from there.
        releaseMediaPlayer();
        mStartPosition = 0;
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        mSurfaceHolder = null;
        mVideoListener = null;
        mReleased = true;
    }

    /**
     * Shows the video on holder's surface, or on none when holder is null.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        applySurface();
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    private void applySurface() {
        if (mMediaPlayer == null)
            return;
        try {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        } catch (RuntimeException e) {
            Log.w(TAG, "surface not usable", e);
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mState = STATE_IDLE;
    }

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mMediaPlayer)
                return;
            mPrepared = true;
            mState = STATE_READY;
            if (mStartPosition > 0)
                mp.seekTo((int) mStartPosition);
            if (mPlayWhenReady)
                mp.start();
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mMediaPlayer && mPrepared)
                mState = STATE_ENDED;
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "playback error " + what + "/" + extra);
            if (mp == mMediaPlayer)
                releaseMediaPlayer();
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp == mMediaPlayer && mPrepared) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    mState = STATE_BUFFERING;
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    mState = STATE_READY;
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mp == mMediaPlayer)
                mBufferedPercentage = percent;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp == mMediaPlayer && mVideoListener != null && width > 0 && height > 0)
                mVideoListener.onVideoSizeChanged(width, height);
        }
    };
}

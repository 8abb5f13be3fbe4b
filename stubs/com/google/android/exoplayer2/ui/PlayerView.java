// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the view that shows a player's video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the video of its player on a SurfaceView inside an AspectRatioFrameLayout that takes the
 * video's aspect ratio once the player knows it. It draws no playback controls, so
 * setUseController only records the choice.
 */
public class PlayerView extends FrameLayout {

    private static final String TAG = "PlayerView";

    private final AspectRatioFrameLayout mContentFrame;
    private final SurfaceView mSurfaceView;
    private Player mPlayer;
    private boolean mSurfaceReady;
    private boolean mUseController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes in attrs reach only FrameLayout, unlike ExoPlayer's PlayerView, which
     * reads its own attributes such as the resize mode.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContentFrame = new AspectRatioFrameLayout(context);
        addView(mContentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSurfaceView = new SurfaceView(context);
        mContentFrame.addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    /**
     * Shows player's video here, taking it from any player shown before.
     */
    public void setPlayer(Player player) {
        if (mPlayer == player)
            return;

        if (mPlayer instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) mPlayer).setVideoSurfaceHolder(null);
            ((SimpleExoPlayer) mPlayer).setVideoListener(null);
        }
        mPlayer = player;
        if (player instanceof SimpleExoPlayer) {
            SimpleExoPlayer simplePlayer = (SimpleExoPlayer) player;
            simplePlayer.setVideoListener(mVideoListener);
            if (mSurfaceReady)
                simplePlayer.setVideoSurfaceHolder(mSurfaceView.getHolder());
        }
    }

    public Player getPlayer() {
        return mPlayer;
    }

    /**
     * ExoPlayer's PlayerView shows its playback controls when this is true; here the flag is never
     * read.
     */
    public void setUseController(boolean useController) {
        mUseController = useController;
    }

    public void setResizeMode(int resizeMode) {
        mContentFrame.setResizeMode(resizeMode);
    }

    private final SimpleExoPlayer.VideoListener mVideoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            mContentFrame.setAspectRatio((float) width / height);
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceReady = true;
            if (mPlayer instanceof SimpleExoPlayer)
                ((SimpleExoPlayer) mPlayer).setVideoSurfaceHolder(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceReady = false;
            if (mPlayer instanceof SimpleExoPlayer)
                ((SimpleExoPlayer) mPlayer).setVideoSurfaceHolder(null);
        }
    };
}

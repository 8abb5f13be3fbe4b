/*
 * Plays one video from a URL passed in the launching intent. onCreate binds a
 * PrivateVideoPlayerViewModel holding that URL to the layout. While the activity is resumed, a
 * timer pushes playback progress, buffer level and loading state into the view model every 50 ms.
 * onPause stops the timer, then either releases the player when finishing or pauses it and
 * remembers whether to resume.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.google.android.exoplayer2.Player;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ActivityPrivateVideoPlayerBinding;

import java.util.Timer;
import java.util.TimerTask;

public class PrivateVideoPlayerActivity extends ObvaRiaActivity {
    private static final String EXTRA_VIDEO_URL = "videoUrl";

    /**
     * Both the initial delay and the period of the progress timer.
     */
    private static final int INTERVAL_PROGRESS_UPDATE = 50; //ms

    private ActivityPrivateVideoPlayerBinding mBinding;

    private String mVideoUrl;
    private Timer mProgressUpdateTimer;
    private PrivateVideoPlayerViewModel mViewModel;
    /**
     * True only when onPause paused a player that was set to play, so onResume restarts it.
     */
    private boolean mResumePlayback;

    public static void start(Context context, String videoUrl) {
        Intent starter = new Intent(context, PrivateVideoPlayerActivity.class);
        starter.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(starter);
    }

    @Override
    public void onExtractExtras(Intent extras) {
        super.onExtractExtras(extras);
        mVideoUrl = extras.getStringExtra(EXTRA_VIDEO_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_private_video_player);
        // The view model is built from mVideoUrl, so onExtractExtras must already have run with
        // the intent.
        mViewModel = new PrivateVideoPlayerViewModel(mVideoUrl);
        mBinding.setViewModel(mViewModel);
        mBinding.executePendingBindings();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mResumePlayback) {
            mResumePlayback = false;
            //noinspection ConstantConditions
            mBinding.pvVideo.getPlayer().setPlayWhenReady(true);
        }

        // A new Timer is needed on each resume because onPause cancels the old one, and a
        // cancelled Timer cannot be rescheduled.
        mProgressUpdateTimer = new Timer();
        mProgressUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Exceptions are caught so that one failed update does not end the timer thread
                // and stop later updates.
                try {
                    onUpdateVideoProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, INTERVAL_PROGRESS_UPDATE, INTERVAL_PROGRESS_UPDATE);
    }

    @Override
    public void onPause() {
        mProgressUpdateTimer.cancel();
        mProgressUpdateTimer = null;

        // Saving getPlayWhenReady before pausing is what lets onResume tell a paused-by-us player
        // from one the user had stopped.
        if (isFinishing()) {
            //noinspection ConstantConditions
            mBinding.pvVideo.getPlayer().release();
        } else {
            //noinspection ConstantConditions
            Player player = mBinding.pvVideo.getPlayer();
            mResumePlayback = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // When finishing, the player was already released in onPause.
        if (!isFinishing()) {
            //noinspection ConstantConditions
            mBinding.pvVideo.getPlayer().release();
        }
        super.onDestroy();
    }

    /**
     * Runs on the timer thread and posts view model changes to the root view, so they are applied
     * on the UI thread.
     */
    private void onUpdateVideoProgress() {
        @SuppressWarnings("ConstantConditions")
        Player player = mBinding.pvVideo.getPlayer();
        // Progress is shown only when the player exists, has a nonzero duration and is not still
        // loading at position 0; otherwise the loading state is shown.
        if (player != null && !(player.isLoading() && player.getCurrentPosition() == 0) && player
                .getDuration() != 0) {
            mBinding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    mViewModel.setVideoLoading(false);
                    // The percentage comes from milliseconds, e.g. 3000 of 12000 gives 25.
                    mViewModel.setVideoCurrentPercentage((int) (player.getCurrentPosition() * 100 /
                            player.getDuration()));
                    mViewModel.setVideoBufferPercentage(player.getBufferedPercentage());
                    mBinding.executePendingBindings();
                }
            });

        } else {
            mBinding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    mViewModel.setVideoLoading(true);
                    mBinding.executePendingBindings();
                }
            });
        }
    }
}

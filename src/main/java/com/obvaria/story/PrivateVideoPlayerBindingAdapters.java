/*
 * Data binding adapters for the private video player: one puts a URL into an ExoPlayer on a
 * PlayerView, the other tints a progress bar. setVideoUrl creates the player on first use and
 * reuses it afterwards. On every call it prepares a new media source for the given URL.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.databinding.BindingAdapter;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PrivateVideoPlayerBindingAdapters {

    @BindingAdapter("videoUrl")
    public static void setVideoUrl(PlayerView playerView, String videoUrl) {
        Context context = playerView.getContext();

        // A player already on the view is reused; a new one starts as soon as it is ready and
        // repeats all items. PrivateVideoPlayerActivity releases it.
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        if (player == null) {
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            @SuppressWarnings("deprecation") AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.setPlayer(player);
        }

        // Landscape fixes the height and portrait fixes the width, so the video fills that
        // dimension while keeping its aspect ratio.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        }
        playerView.setUseController(false);

        // The user agent is built from the application info's name field.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util
                .getUserAgent(context, context.getApplicationInfo().name), null);

        ExtractorMediaSource source = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource
                (Uri.parse(videoUrl));
        // Each call prepares a fresh source, so rebinding restarts playback from the start of the
        // new URL.
        player.prepare(source);
    }

    @BindingAdapter("progressTint")
    public static void setProgressDrawableTint(ProgressBar progressBar, @ColorInt int tint) {
        // SRC_IN keeps each drawable's shape and alpha but replaces its color, for both
        // determinate and indeterminate modes.
        progressBar.getProgressDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }
}

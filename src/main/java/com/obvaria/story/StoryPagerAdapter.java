/*
 * Shows one full-page looping video per story in a pager, with native ads placed among the pages
 * by the ad board inherited from NativeAdPagerAdapter. instantiateItem inflates a page, picks its
 * resize mode, and creates and prepares a separate ExoPlayer that it stores by position in
 * mVideoPlayers, recording the URI in mVideoUris. playStory, pauseStory, replaceStory and
 * getPlayer then act on whatever player is stored at a position. A playStory call that arrives
 * before its page exists is remembered in mPlayWhenReady and applied when that page is built.
 * destroyItem releases players, turning pager positions into raw positions through the ad strategy
 * first.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.obvaria.model.StoryItem;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder.NativeAdCloseListener;

public class StoryPagerAdapter extends NativeAdPagerAdapter<StoryItem> {
    /**
     * Static, so the count is shared by every adapter instance and nothing here resets it; each ad
     * indexed on the stories pager board takes the next value.
     */
    private static volatile int nativeAdIndex = 0;

    /**
     * Holds the position that should start playing as soon as its page is built; -2 means nothing
     * is pending. It starts at the int default of 0, so page 0 auto-plays when instantiated even
     * if playStory was never called.
     */
    private int mPlayWhenReady;
    /**
     * Maps a position to the player that owns that page's video; an entry exists only while the
     * page is instantiated.
     */
    private SparseArray<SimpleExoPlayer> mVideoPlayers = new SparseArray<>();
    /**
     * Maps a position to the URI its player last prepared, so replaceStory can skip re-preparing
     * the same video.
     */
    private SparseArray<Uri> mVideoUris = new SparseArray<>();

    public StoryPagerAdapter(Context context, ListAdBoard<StoryItem> adBoard, NativeAdCloseListener adCloseListener) {
        super(context, adBoard, adCloseListener);
    }

    @Override
    protected View instantiateItem(ViewGroup container, StoryItem item, int position) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.page_story, container, false);
        container.addView(view);

        final PlayerView mStoryView = view.findViewById(R.id.pv_story);
        // Announcements are fitted whole inside the view; other stories fill the width in portrait
        // and the height in landscape, keeping the aspect ratio.
        if (item.isAnnouncement()) {
            mStoryView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mStoryView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
            } else {
                mStoryView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            }
        }
        // Hides the playback controls; play and pause are driven only through this adapter's
        // methods.
        mStoryView.setUseController(false);

        SimpleExoPlayer player = preparePlayer(position);
        mVideoPlayers.put(position, player);
        // Uses up the pending play request; -2 matches no page position, so the request fires only
        // once.
        if (mPlayWhenReady == position) {
            player.setPlayWhenReady(true);
            mPlayWhenReady = -2;
        }
        mStoryView.setPlayer(player);
        Uri uri = Uri.parse(item.getStoryVideoUrl());
        mVideoUris.put(position, uri);
        // The source is prepared right away so the video buffers even when playback waits for
        // playStory; REPEAT_MODE_ALL makes it loop.
        player.prepare(prepareVideoSource(uri));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        return view;
    }

    /**
     * Builds a progressive (extractor-based) source whose HTTP user agent comes from the app's
     * name; null means no transfer listener is attached.
     */
    private MediaSource prepareVideoSource(Uri serviceUri) {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), getContext().getApplicationInfo().name), null);

        return new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(serviceUri);
    }

    /**
     * Each call creates a new bandwidth meter and adaptive track selector, so no page shares
     * bandwidth estimates with another.
     */
    private SimpleExoPlayer preparePlayer(int position) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        return ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Super runs first so the page view is removed before its player is released.
        super.destroyItem(container, position, object);
        // Ad pages have no player; a content page's pager position is turned into the raw story
        // position, which is the key used in mVideoPlayers.
        if (position >= 0 && !getAdBoard().getStrategy().isNativeAd(position)) {
            int rawPosition = getAdBoard().getStrategy().getRawPosition(position);
            Player player = mVideoPlayers.get(rawPosition);
            if (player != null) {
                player.release();
            }
            mVideoPlayers.remove(rawPosition);
        } else if (position < 0) {
            for (int i = 0; i < mVideoPlayers.size(); i++) {
                mVideoPlayers.valueAt(i).release();
            }
            mVideoPlayers.clear();
        }
    }

    @Override
    protected void setNativeAdIndex(ScheduledNativeAd nativeAd) {
        // Only ads on the stories pager board get a running index; ads on other boards are left
        // unindexed.
        if (mAdBoard.getAddress() == ListAdBoardAddress.PAGER_STORIES) {
            nativeAd.setIndex(nativeAdIndex++);
        }
    }

    /**
     * Plays the page at once if its player exists; otherwise stores the position so
     * instantiateItem starts it. Only one pending request is kept, so a later call replaces an
     * earlier one.
     */
    public void playStory(int position) {
        Player player = mVideoPlayers.get(position);
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            mPlayWhenReady = position;
        }
    }

    /**
     * Acts only when a URI is recorded for the position and differs from nextUri. The two true
     * flags reset the playback position and the player state, so the new video starts from the
     * beginning.
     */
    public void replaceStory(int position, Uri nextUri) {
        Uri uri = mVideoUris.get(position);
        if (uri != null && !uri.equals(nextUri)) {
            SimpleExoPlayer player = mVideoPlayers.get(position);
            if (player != null) {
                MediaSource mediaSource = prepareVideoSource(nextUri);
                mVideoUris.put(position, nextUri);
                player.prepare(mediaSource, true, true);
            }
        }
    }

    /**
     * Does nothing if the page has no player.
     */
    public void pauseStory(int position) {
        Player player = mVideoPlayers.get(position);
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Returns null when no page is instantiated at that position.
     */
    public Player getPlayer(int position) {
        return mVideoPlayers.get(position);
    }
}

/*
 * Shows the progress of a story upload while looping a preview of the video being uploaded.
 * onCreate creates a FileUploadInterceptor that delivers upload events to the listener callbacks
 * at the end of the class, builds one ExoPlayer attached to the player view, and binds to
 * StoryUploadService. When the service connects, the file URI of the newest entry in the binder's
 * progress list is prepared and played on a loop. The player is reached afterwards only through
 * mStoryView.getPlayer(): onResume and onPause toggle playback, and onDestroy stops and releases
 * it and unbinds the service.
 */
package com.obvaria.story;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.view.CircularNetworkImageView;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.uploadservice.StoryUploadService;

import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.app.VLCoreApplication;

public class StoryUploadingActivity extends ObvaRiaActivity implements FileUploadInterceptor.FileUploadListener {
    private ImageView mCancel;
    private CircularNetworkImageView mProfileImage;
    private TextView mProfileName;
    private ProgressBar mUploadingProgress;
    private TextView mUploadingInfo;

    private PlayerView mStoryView;

    /**
     * Receives this activity as its listener, so upload events arrive through the onUpload
     * callbacks below.
     */
    private FileUploadInterceptor mFileUploadInterceptor;
    /**
     * Null until the service connection reports the binder.
     */
    private FileUploadService.FileUploadBinder mFileUploadBinder;
    private ServiceConnection mServiceConnection;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoryUploadingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and given the saved state before the layout is set, so it is ready before any
        // view is looked up.
        mFileUploadInterceptor = new FileUploadInterceptor(this, this);
        mFileUploadInterceptor.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_story_uploading);

        mCancel = findViewById(R.id.iv_story_cancel);
        mProfileImage = findViewById(R.id.cniv_story_play_profile_photo);
        mProfileName = findViewById(R.id.tv_story_display_name);
        mUploadingProgress = findViewById(R.id.pb_uploading_progress);
        mUploadingInfo = findViewById(R.id.tv_uploading_info);
        mStoryView = findViewById(R.id.pv_story);

        boolean isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);
        // Rotating the bar turns a horizontal bar into a vertical one. Left-to-right bars fill
        // from the left, so turning them -90° makes them fill from the bottom. Right-to-left bars
        // fill from the right, so turning them +90° also makes them fill from the bottom.
        mUploadingProgress.setRotation(isRightToLeft ? 90 : -90);
        mStoryView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        mStoryView.setUseController(false);

        // This is the only player the activity creates; the view holds it, and the lifecycle
        // methods get it back with getPlayer() instead of keeping a field.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        mStoryView.setPlayer(player);
        // Final so the anonymous ServiceConnection below can build the preview source once the
        // binder arrives.
        final DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getApplicationInfo().name), null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile photo and the display name both open the same profile.
                switch (view.getId()) {
                    case R.id.iv_story_cancel:
                        onCloseClicked();
                        break;
                    case R.id.cniv_story_play_profile_photo:
                        onProfileClicked();
                        break;
                    case R.id.tv_story_display_name:
                        onProfileClicked();
                        break;
                }
            }
        };

        mCancel.setOnClickListener(listener);
        mProfileImage.setOnClickListener(listener);
        mProfileName.setOnClickListener(listener);

        // The header always shows the signed-in session user, since the upload belongs to that
        // user.
        mProfileImage.setImageUrl(
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(),
                VLCoreApplication.getInstance().getImageLoader());
        mProfileName.setText(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getNameSurname());

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
                // A null binder leaves the player unprepared and the preview blank.
                if (mFileUploadBinder == null) {
                    return;
                }

                if (mFileUploadBinder.getProgressList() != null && mFileUploadBinder.getProgressList().size() > 0) {
                    // Preview the most recently queued upload
                    Uri uri = mFileUploadBinder.getProgressList()
                            .get(mFileUploadBinder.getProgressList().size() - 1)
                            .getIntent().getExtras()
                            .getParcelable("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_URI");
                    // With no URI in the intent extras, nothing is prepared.
                    if (uri == null) {
                        return;
                    }
                    MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(uri);
                    // The preview loops and starts as soon as it is ready.
                    player.prepare(mediaSource);
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    player.setPlayWhenReady(true);
                }
            }

            // Nothing is done on disconnect; mFileUploadBinder keeps the last binder it was given.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE creates the service if it isn't running, so the binding can complete
        // even when no upload started it.
        bindService(new Intent(this, StoryUploadService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStoryView.getPlayer().setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        // Playback is paused before super so the video stops while the activity leaves the
        // foreground.
        mStoryView.getPlayer().setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the interceptor stops first, then the player is stopped and released,
        // and the service is unbound last using the connection created in onCreate.
        mFileUploadInterceptor.onDestroy();
        mStoryView.getPlayer().stop();
        mStoryView.getPlayer().release();
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private void onCloseClicked() {
        finish();
    }

    private void onProfileClicked() {
        ABManager.startProfileActivity(this,
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId(),
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
    }

    @Override
    public void onUploadPending(String uploadId, Bundle bundle) {
        mUploadingInfo.setText(getString(R.string.story_upload_pending));
    }

    @Override
    public void onUploadStarted(String uploadId, Bundle bundle) {
        mUploadingInfo.setText(getString(R.string.story_upload_started));
    }

    @Override
    public void onUploadProgress(String uploadId, int progress, Bundle bundle) {
        // The same progress value drives both the bar and the formatted status text.
        mUploadingProgress.setProgress(progress);
        mUploadingInfo.setText(getString(R.string.story_uploading, progress));
    }

    @Override
    public void onUploadCompleted(String uploadId, String downloadId, Bundle bundle) {
        mUploadingInfo.setText(getString(R.string.story_upload_completed));
    }

    @Override
    public void onUploadError(String uploadId, Exception exception, Bundle bundle) {
        mUploadingInfo.setText(getString(R.string.story_upload_error));
    }
}

package com.obvaria.story;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.profile.ProfileTestSupport;
import com.obvaria.social.R;
import com.obvaria.util.uploadservice.StoryUploadService;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

/**
 * Shared steps of the story recording tests: a device with a front camera and the camera and
 * microphone permissions granted, one story upload service the screens bind to and the host
 * starts, recording on the story camera, and a user's profile photo.
 */
public abstract class StoryCaptureSupport extends StoryTestSupport {

    /** The upload service the screens bind to; the host hands it the uploads the app starts. */
    protected StoryUploadService mUploads;

    @Before
    public void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The device plays any recorded clip: six seconds, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Intent intent = new Intent(app, StoryUploadService.class);
        mUploads = Robolectric.setupService(StoryUploadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, StoryUploadService.class), mUploads.onBind(intent));
    }

    /** Counts down, records for the given time, stops, goes on to the edit step and sends. */
    protected static void recordAndSend(StoryCaptureActivity capture, long recordMs, String description) throws Exception {
        record(capture, recordMs);
        capture.findViewById(R.id.tv_capture_next).performClick();
        capture.findViewById(R.id.iv_capture_keyboard).performClick();
        ((EditText) capture.findViewById(R.id.et_capture_description_edittext)).setText(description);
        capture.findViewById(R.id.iv_capture_description_done).performClick();
        capture.findViewById(R.id.iv_capture_send).performClick();
    }

    /**
     * Presses the record button, lets the countdown run out, records and stops. While the
     * Choreographer runs on its own, idling plays the progress ring to its end, so the screen
     * stops the take at the longest length allowed; a paused Choreographer holds the take to the
     * given time.
     */
    protected static void record(StoryCaptureActivity capture, long recordMs) throws Exception {
        settle();
        capture.findViewById(R.id.iv_capture_take).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(recordMs));
        if (capture.findViewById(R.id.rl_story_retakeandnext).getVisibility() != View.VISIBLE) {
            capture.findViewById(R.id.iv_capture_take).performClick();
        }
        settle();
    }

    /** Waits for the upload the app started and runs it in the service the screens are bound to. */
    protected void runStartedUpload() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (next.hasExtra(FileUploadService.EXTRA_UPLOAD_IDENTIFIER)) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        mUploads.onStartCommand(started[0], 0, 1);
    }

    /** Opens the profile of the given user as ABManager.startProfileActivity does; waits for its data. */
    protected static ProfileActivity openProfile(JSONObject user) throws Exception {
        Intent intent = ProfileActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                user.getString("username"), user.getString("user_id"), null, true);
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        waitFor(() -> activity.getUser_2() != null && findText(activity.getWindow().getDecorView(),
                user.getString("username")) != null);
        return activity;
    }

    /** Uploads a profile photo as the given user's device does (token, then multipart). */
    protected static void uploadPhoto(JSONObject auth) throws Exception {
        ProfileTestSupport.uploadPhoto(auth);
    }
}

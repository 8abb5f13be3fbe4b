/*
 * Records and sends a story from the capture screen, then waits until the upload service holds it
 * in its progress list. It then opens the uploading screen and waits for that screen's text to say
 * the story is online. Finally it checks the full progress bar, the player's duration, that
 * exactly one success broadcast arrived, and that the backend stored the typed description.
 */
package com.obvaria.story;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvaria.social.R;
import com.obvaria.util.uploadservice.StoryUploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import static org.junit.Assert.assertEquals;

/**
 * The uploading screen shows the story being uploaded and follows the upload until the
 * story is online; the upload service announces the success.
 */
public class StoryUploadProgressTest extends StoryCaptureSupport {

    @Test
    public void uploadingScreenFollowsTheStoryUntilItIsOnline() throws Exception {
        JSONObject me = registerUser("uploadwatcher", "secret123", 1);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver count, since a captured local variable
        // must be effectively final.
        final int[] successes = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                successes[0]++;
            }
        }, new IntentFilter(StoryUploadService.STORY_UPLOAD_SUCCESS_ACTION));
        StoryCaptureActivity.start(app, false);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        recordAndSend(Robolectric.buildActivity(StoryCaptureActivity.class, next).setup().get(), 5000, "On my way");
        runStartedUpload();
        // The screen is opened while the story waits in the service's queue.
        List<FileUploadService.FileUploadProgress> queue =
                ((FileUploadService.FileUploadBinder) mUploads.onBind(new Intent())).getProgressList();
        // Polls for at most 200 rounds of 25 ms and goes on whether or not the queue has filled;
        // the assertions below are what judge the outcome.
        for (int i = 0; i < 200 && queue.isEmpty(); i++) {
            Thread.sleep(25);
        }

        StoryUploadingActivity.start(app);
        // start records its intent on the application rather than showing a screen, so the test
        // builds the activity from that intent.
        next = Shadows.shadowOf(app).getNextStartedActivity();
        StoryUploadingActivity uploading = Robolectric.buildActivity(StoryUploadingActivity.class, next).setup().get();
        TextView info = uploading.findViewById(R.id.tv_uploading_info);
        waitFor(() -> "Your story is online.".contentEquals(info.getText()));
        assertEquals(100, ((ProgressBar) uploading.findViewById(R.id.pb_uploading_progress)).getProgress());
        assertEquals(6000, ((PlayerView) uploading.findViewById(R.id.pv_story)).getPlayer().getDuration());
        // Exactly one: a second broadcast would mean the success was announced twice.
        assertEquals(1, successes[0]);
        assertEquals("On my way", storyOf(me, "uploadwatcher").getString("description"));
    }
}

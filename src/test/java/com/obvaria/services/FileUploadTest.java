/*
 * Drives a private video upload end to end. The upload utility requests a service start, and the
 * test builds and runs that service by hand. A local broadcast receiver records what the
 * notification manager shows when the started and completed broadcasts arrive, and keeps the last
 * progress value. The test then checks the title at start, that no notification remains at
 * completion, that progress reached 100, and that the receiver's first message page holds one
 * conversation.
 */
package com.obvaria.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvaria.test.BackendTestBase;
import com.obvaria.util.VideoUploadUtils;
import com.obvaria.util.uploadservice.PrivateVideoUploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A private video goes up in the background; a notification shows the upload while it
 * runs and goes away when the server has it.
 */
public class FileUploadTest extends BackendTestBase {

    /**
     * Reads the notifications posted through Robolectric's shadow manager at the moment of the
     * call, so the receiver sees the state as each broadcast arrives.
     */
    private static List<Notification> shownNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void privateVideoUploadShowsProgressAndReachesTheReceiver() throws Exception {
        JSONObject me = registerUser("videosender", "secret123", 0);
        JSONObject other = registerUser("videoreceiver", "secret123", 1);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A 64 KiB file of zero bytes in the app's cache directory; the test asserts nothing
            // about its content.
            out.write(new byte[64 * 1024]);
        }

        // What the user sees at each step: the notification titles when the upload starts and ends.
        final List<String> seen = new ArrayList<>();
        // This is a one-element array so the anonymous receiver can write to it. A value of -1
        // means no progress broadcast has arrived.
        final int[] lastProgress = {-1};
        BroadcastReceiver watcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress broadcasts only update lastProgress and add nothing to seen. That
                // leaves seen with one entry per started or completed broadcast, which is why two
                // entries mean the upload finished.
                if (FileUploadService.ACTION_UPLOAD_PROGRESS.equals(intent.getAction())) {
                    lastProgress[0] = intent.getIntExtra(FileUploadService.EXTRA_UPLOAD_PROGRESS, -1);
                    return;
                }
                List<Notification> shown = shownNotifications();
                // A started broadcast with something posted records the first notification's
                // title. Any other case records the count instead, so "count 0" at completion
                // means the upload notification was removed.
                seen.add(intent.getAction().endsWith("STARTED") && !shown.isEmpty()
                        ? String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE))
                        : "count " + shown.size());
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(watcher, new IntentFilter(FileUploadService.ACTION_UPLOAD_STARTED));
        broadcasts.registerReceiver(watcher, new IntentFilter(FileUploadService.ACTION_UPLOAD_PROGRESS));
        broadcasts.registerReceiver(watcher, new IntentFilter(FileUploadService.ACTION_UPLOAD_COMPLETED));

        VideoUploadUtils.uploadPrivateVideo(app, Uri.fromFile(video), "for you", other.getString("user_id"));
        // The utility only requests a service start, so the test waits until that request is
        // queued and then takes it.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PrivateVideoUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run started services by itself. Building the service with the
        // captured intent and calling startCommand runs the upload.
        Robolectric.buildService(PrivateVideoUploadService.class, upload).create().startCommand(0, 1);
        waitFor(() -> seen.size() == 2);

        assertEquals("Uploading 0%", seen.get(0));
        assertEquals("count 0", seen.get(1));
        assertEquals(100, lastProgress[0]);
        // Reads the first message page with the receiver's own session. One conversation shows the
        // video arrived for the other user.
        assertEquals(1, call("GET", "msg/page/" + other.getString("user_id") + "/0/0", other.getString("session_id"), null)
                .getJSONArray("conversations").length());
    }
}

/*
 * Base for the profile and photo tests on top of BackendTestBase. Before each test, a
 * StoryUploadService is set up and its binder registered with the shadow application, so a bind
 * with that intent connects to it. openProfile builds the j-match profile from its start intent
 * and returns only once the user is loaded and the profile layout is visible. uploadPhoto sends a
 * photo straight to the backend in two steps, token then multipart.
 */
package com.obvaria.profile;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.test.BackendTestBase;
import com.obvaria.util.uploadservice.StoryUploadService;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shared steps of the profile and photo tests: the host binds the upload services the profile
 * screen connects to, and a profile is opened as ABManager.startProfileActivity opens it.
 */
public abstract class ProfileTestSupport extends BackendTestBase {

    /** The host's part of binding: the profile screen reaches a running story upload service. */
    @Before
    public void connectUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StoryUploadService.class);
        // Robolectric does not start a service when something binds to it. This instance is
        // created first, and its onBind binder is what the shadow hands back for the intent.
        StoryUploadService service = Robolectric.setupService(StoryUploadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, StoryUploadService.class), service.onBind(intent));
    }

    /** Opens the profile of the given user and waits until its data has been shown. */
    protected static ProfileActivity openProfile(JSONObject user) throws Exception {
        // Uses the same start intent as the app, carrying both the username and the user id.
        Intent intent = ProfileActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                user.getString("username"), user.getString("user_id"), null, true);
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Three conditions must hold: the user object is loaded, the profile layout exists, and
        // that layout is visible. The tests click only after all three.
        waitFor(() -> activity.getUser_2() != null && activity.findViewById(com.obvaria.social.R.id.profile_relative_layout) != null
                && activity.findViewById(com.obvaria.social.R.id.profile_relative_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Uploads a photo as the given user's device does (token, then multipart); returns its id. */
    public static String uploadPhoto(JSONObject auth) throws Exception {
        // The first call returns the upload token, the hash and the upload URL that the multipart
        // request below uses.
        JSONObject token = call("POST", "android/get_photo_upload_token", auth.getString("session_id"), null);
        String boundary = "----phototest";
        StringBuilder head = new StringBuilder();
        // Each form field becomes one part: two dashes and the boundary, a Content-Disposition
        // header with its name, a blank line, the value, then CRLF.
        for (String[] field : new String[][]{{"upload_token", token.getString("upload_token")},
                {"upload_hash", token.getString("upload_hash")}}) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(field[0]).append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        // The image part's headers end with a blank line, and its bytes are written straight after
        // them in the stream.
        head.append("--").append(boundary)
                .append("\r\nContent-Disposition: form-data; name=\"image\"; filename=\"photo.png\"\r\n")
                .append("Content-Type: image/png\r\n\r\n");
        HttpURLConnection connection = (HttpURLConnection) new URL(token.getString("upload_url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Try-with-resources closes the body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            // The boundary followed by two more dashes closes the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // rejected upload fails here.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the response until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        // A reply without photo_id fails the test and quotes the whole answer.
        if (!answer.has("photo_id")) {
            throw new AssertionError("photo upload failed: " + answer);
        }
        return answer.getString("photo_id");
    }
}

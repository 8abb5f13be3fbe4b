/*
 * Helpers for story tests that run the app's screens against the backend. Before each test, both
 * upload services are created and registered as the bind targets for their intents, so a screen
 * that binds one gets that service's binder. openPager moves the app from the story grid to the
 * pager by clicking a grid row and launching the recorded intent. publishStory and storyOf speak
 * to the backend directly, as another device would, using the inherited call for JSON requests.
 * findRecycler and the inherited findText both search a view tree depth first.
 */
package com.obvaria.story;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.test.BackendTestBase;
import com.obvaria.util.uploadservice.StoryUploadService;
import com.obvaria.util.uploadservice.VerificationPhotoUploadService;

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

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

/**
 * Shared steps of the story tests: a user's device publishing a story through the upload token
 * and multipart upload the app itself uses, and finding a shown text in a screen.
 */
public abstract class StoryTestSupport extends BackendTestBase {

    /** The host's part of binding: screens that bind an upload service reach a running one. */
    @Before
    public void connectUploadServices() {
        Application app = RuntimeEnvironment.getApplication();
        // The loop runs once per service class, and because it runs before every test, each test
        // binds to services made for its own application.
        for (Class<? extends FileUploadService> type : java.util.Arrays.asList(StoryUploadService.class,
                VerificationPhotoUploadService.class)) {
            Intent intent = new Intent(app, type);
            // setupService builds and creates the service; onBind then yields the binder that the
            // shadow hands to any bindService call with a matching intent.
            FileUploadService service = Robolectric.setupService(type);
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Opens the grid as the signed-in user, taps the story of the given owner, opens the pager. */
    protected StoryListPagerActivity openPager(String ownerName) throws Exception {
        StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        final View root = list.getWindow().getDecorView();
        // The grid fills from a backend answer, so the owner's name appears only after waitFor has
        // pumped the main looper, for at most 200 rounds of 25 ms before it fails.
        waitFor(() -> findText(root, ownerName) != null);
        View cell = findText(root, ownerName);
        // Climbs from the matched text to the view whose parent is the RecyclerView, which is the
        // row itself and the view that gets the click; the text must sit inside a RecyclerView.
        while (!((View) cell.getParent()).getClass().getName().contains("RecyclerView")) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // Robolectric records the started intent instead of opening the screen, so the pager is
        // built here from that intent, extras included.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        StoryListPagerActivity pager = Robolectric.buildActivity(StoryListPagerActivity.class, next).setup().get();
        final View pagerRoot = pager.getWindow().getDecorView();
        waitFor(() -> findText(pagerRoot, ownerName) != null);
        return pager;
    }

    protected static JSONObject storyOf(JSONObject viewer, String ownerName) throws Exception {
        return call("GET", "story/list_user/" + ownerName + "/0", viewer.getString("session_id"), null)
                .getJSONArray("stories").getJSONObject(0);
    }

    /** Publishes a story as the given user's device does; returns the new story's id. */
    protected static String publishStory(JSONObject auth, String description, int price) throws Exception {
        // The token answer also names the upload_url that the multipart body is sent to, so this
        // request does not go through call.
        JSONObject token = call("POST", "android/get_story_upload_token", auth.getString("session_id"), null);
        String boundary = "----storytest";
        StringBuilder head = new StringBuilder();
        for (String[] field : new String[][]{{"upload_token", token.getString("upload_token")},
                {"upload_hash", token.getString("upload_hash")}, {"description", description},
                {"price", String.valueOf(price)}}) {
            // Each text field becomes one part. For price 30 it appends "--" and the boundary, the
            // Content-Disposition line naming price, a blank line, then "30" and a line break.
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(field[0]).append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        // The file part's headers end in a blank line, so the bytes written next form its content.
        head.append("--").append(boundary)
                .append("\r\nContent-Disposition: form-data; name=\"video\"; filename=\"story.mp4\"\r\n")
                .append("Content-Type: video/mp4\r\n\r\n");
        HttpURLConnection connection = (HttpURLConnection) new URL(token.getString("upload_url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            // The closing delimiter is the boundary followed by "--", which ends the body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Unlike call, this reads only the success stream. An error status therefore ends the test
        // with an IOException, while a success answer that lacks story_id ends it with the
        // AssertionError below.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        if (!answer.has("story_id")) {
            throw new AssertionError("story upload failed: " + answer);
        }
        return answer.getString("story_id");
    }

    /** The first RecyclerView under root, or null. */
    protected static androidx.recyclerview.widget.RecyclerView findRecycler(View root) {
        // The root is checked before its children, so a RecyclerView nested inside another one is
        // never returned; children are searched in index order.
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

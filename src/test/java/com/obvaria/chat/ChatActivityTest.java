/*
 * Drives the chat screen under Robolectric against the backend reached through call. Each test
 * registers two users and seeds state over the API as the other user. It then signs in as the
 * first, opens ChatActivity through openChat, acts on the views and polls with waitFor until the
 * backend or the screen reflects the action. Results are checked from both sides:
 * lastMessageSeenBy reads the recipient's copy of the conversation, while Screens reads what the
 * chat renders. When a screen is left, the test follows Robolectric's recorded activity and
 * service starts, and receiveResult hands a result back to the chat as if the launched screen had
 * returned.
 */
package com.obvaria.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ProfilePhotoUploadService;
import com.obvaria.gift.GiftHistoryDialog;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;
import com.obvaria.story.PrivateVideoPlayerActivity;
import com.obvaria.story.StoryCaptureActivity;
import com.obvaria.test.BackendTestBase;
import com.obvaria.util.uploadservice.PrivateVideoUploadService;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The chat screen.
 */
public class ChatActivityTest extends BackendTestBase {

    /**
     * Passes the other user's username and user_id to getStartIntent; a null conversationId opens
     * a chat with no conversation yet. setup takes the activity through create, start and resume
     * before any view is touched.
     */
    private static ChatActivity openChat(JSONObject other, String conversationId) {
        Intent intent = ChatActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                other.optString("username"), other.optString("user_id"), conversationId, "false");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The last message of the conversation with the given user, as that user's inbox shows it. */
    private static JSONObject lastMessageSeenBy(JSONObject reader, String conversationId) throws Exception {
        // Reads the conversation with the reader's session, so it shows what that user receives.
        // The msgs array must be non-empty: if it is empty, the index length - 1 is -1 and
        // getJSONObject throws.
        JSONArray msgs = call("GET", "msg/msg_read/" + conversationId, reader.getString("session_id"), null)
                .getJSONArray("msgs");
        return msgs.getJSONObject(msgs.length() - 1);
    }

    @Test
    public void openedChatShowsHistory() throws Exception {
        JSONObject me = registerUser("chatreader", "secret123", 0);
        JSONObject other = registerUser("chatwriter", "secret123", 1);
        // Sending as the other user creates the conversation, and the response's result field is
        // its id. openChat uses that id so the activity loads existing history.
        String conversationId = call("POST", "msg/send/chatreader", other.getString("session_id"),
                Map.of("body", "Are you there?")).getString("result");
        signIn(me);
        final ChatActivity chat = openChat(other, conversationId);
        final ListView list = chat.findViewById(R.id.message_list);
        // History loads after setup, so the list is polled rather than checked once.
        waitFor(() -> Screens.shows(list, "Are you there?"));
    }

    @Test
    public void sentTextReachesTheOtherUser() throws Exception {
        JSONObject me = registerUser("textsender", "secret123", 0);
        JSONObject other = registerUser("textreceiver", "secret123", 1);
        signIn(me);
        // No conversation id is passed, so the id is read later from the receiver's inbox instead
        // of from a send response.
        final ChatActivity chat = openChat(other, null);
        settle();
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("Nice to meet you");
        chat.findViewById(R.id.btn_send).performClick();
        final ListView list = chat.findViewById(R.id.message_list);
        // The emptied input field is the test's signal that the send was handled; the backend is
        // queried only after it.
        waitFor(() -> ((EditText) chat.findViewById(R.id.et_message_input)).getText().length() == 0);
        // Reads the receiver's conversation list in mode 0, page 0; as the only conversation,
        // index 0 is the new one.
        JSONObject box = call("GET", "msg/page/" + other.getString("user_id") + "/0/0", other.getString("session_id"), null);
        JSONObject conversation = box.getJSONArray("conversations").getJSONObject(0);
        assertEquals("Nice to meet you", lastMessageSeenBy(other, conversation.getString("id")).getString("body"));
        // The sent text must also appear in the sender's own message list.
        waitFor(() -> Screens.shows(list, "Nice to meet you"));
    }

    @Test
    public void stickerIsSentAsSticker() throws Exception {
        JSONObject me = registerUser("stickersender", "secret123", 0);
        JSONObject other = registerUser("stickerfan", "secret123", 1);
        String conversationId = call("POST", "msg/send/stickersender", other.getString("session_id"),
                Map.of("body", "Send me a sticker")).getString("result");
        signIn(me);
        final ChatActivity chat = openChat(other, conversationId);
        settle();
        // Opens the emoticon panel so the sticker grid is inflated before it is looked up.
        chat.findViewById(R.id.btn_add_emoticon).performClick();
        settle();
        GridView grid = chat.findViewById(R.id.gv_sticker);
        // Clicks the grid child at position 1; the assertion below expects the backend to record
        // sticker_id 2 for it.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Polls until the last message the other user sees has type sticker, then checks which
        // sticker it is.
        waitFor(() -> "sticker".equals(lastMessageSeenBy(other, conversationId).optString("type")));
        assertEquals(2, lastMessageSeenBy(other, conversationId).getInt("sticker_id"));
    }

    @Test
    public void giftWithoutCoinsOpensTheCoinStore() throws Exception {
        JSONObject me = registerUser("giftsender", "secret123", 0);
        JSONObject other = registerUser("giftwanter", "secret123", 1);
        signIn(me);
        final ChatActivity chat = openChat(other, null);
        settle();
        chat.findViewById(R.id.btn_add_gift).performClick();
        // The gift list is looked up only once it exists, and it must show a gift labelled 25
        // before that row is chosen.
        waitFor(() -> chat.findViewById(R.id.rv_gifts) != null && Screens.shows(chat.findViewById(R.id.rv_gifts), "25"));
        // Screens.row needs an exact text match, so a row whose found label merely contains 25,
        // such as 250, is skipped.
        Screens.row(chat.findViewById(R.id.rv_gifts), "25").performClick();
        // Unlike the next test, no free coins are claimed. The chat is expected to start the coin
        // store; getNextStartedActivity consumes each start it returns while polling.
        waitFor(() -> {
            Intent next = Shadows.shadowOf(chat).getNextStartedActivity();
            return next != null && NdInAppBillingCoinActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void giftIsSentAndShownInTheGiftHistory() throws Exception {
        JSONObject me = registerUser("giftgiver", "secret123", 0);
        JSONObject other = registerUser("giftgetter", "secret123", 1);
        String conversationId = call("POST", "msg/send/giftgiver", other.getString("session_id"),
                Map.of("body", "Hi")).getString("result");
        // Claims free coins before the gift is chosen, so choosing it leads to a send rather than
        // to the coin store of the previous test.
        call("POST", "iap/claim_free_coins", me.getString("session_id"), Map.of());
        signIn(me);
        final ChatActivity chat = openChat(other, conversationId);
        settle();
        chat.findViewById(R.id.btn_add_gift).performClick();
        waitFor(() -> chat.findViewById(R.id.rv_gifts) != null && Screens.shows(chat.findViewById(R.id.rv_gifts), "10"));
        Screens.row(chat.findViewById(R.id.rv_gifts), "10").performClick();
        waitFor(() -> "gift".equals(lastMessageSeenBy(other, conversationId).optString("type")));
        // The recipient accepts the first pending gift over the API, which is the one entry the
        // history dialog must then list.
        String giftId = call("GET", "gift/pending", other.getString("session_id"), null)
                .getJSONArray("pendingGifts").getJSONObject(0).getString("id");
        call("POST", "gift/accept/" + giftId, other.getString("session_id"), Map.of());
        // Calls the menu handler directly with a fake item, so no menu needs to be inflated.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        waitFor(() -> {
            // The dialog is found by the tag equal to GiftHistoryDialog's simple name. It and its
            // view may not exist yet, so each step guards for null until the list holds exactly
            // one item.
            Fragment dialog = chat.getSupportFragmentManager().findFragmentByTag(GiftHistoryDialog.class.getSimpleName());
            RecyclerView history = dialog == null || dialog.getView() == null ? null
                    : dialog.getView().findViewById(R.id.rv_gift_history);
            return history != null && history.getAdapter() != null && history.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void privateVideoOfAMatchReachesTheirChatAndPlays() throws Exception {
        JSONObject me = registerUser("videosender", "secret123", 0);
        JSONObject other = registerUser("videomatch", "secret123", 1);
        // The two match_like calls, one from each side with the conversation opened in between,
        // make the users the match the test needs.
        call("GET", "like/match_like/" + other.getString("user_id"), me.getString("session_id"), null);
        String conversationId = call("POST", "msg/send/videosender", other.getString("session_id"),
                Map.of("body", "We matched")).getString("result");
        call("GET", "like/match_like/" + me.getString("user_id"), other.getString("session_id"), null);
        signIn(me);
        final ChatActivity chat = openChat(other, conversationId);
        final ListView list = chat.findViewById(R.id.message_list);
        waitFor(() -> Screens.shows(list, "We matched"));
        chat.findViewById(R.id.btn_add_photo).performClick();
        settle();
        // The story option in the attachment panel must be visible; tapping it starts
        // StoryCaptureActivity for a result.
        View story = chat.findViewById(R.id.take_a_story);
        assertEquals(View.VISIBLE, story.getVisibility());
        story.performClick();
        waitFor(() -> Shadows.shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent open = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(StoryCaptureActivity.class.getName(), open.getComponent().getClassName());

        // The device: a front camera, camera and microphone allowed, a player for the take.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 with the front facing set just above.
        ShadowCamera.addCameraInfo(0, front);
        // Every media source reports a 3000 ms duration, which the looper idle below adds to its
        // wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        StoryCaptureActivity capture = Robolectric.buildActivity(StoryCaptureActivity.class, open).setup().get();
        settle();
        capture.findViewById(R.id.iv_capture_take).performClick();
        // Advances the main looper by 6200 ms, that is 3200 plus the 3000 ms media length, so the
        // capture screen's timers run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200 + 3000));
        // If the retake-and-next panel is still hidden after that wait, the capture button is
        // tapped a second time before moving on.
        if (capture.findViewById(R.id.rl_story_retakeandnext).getVisibility() != View.VISIBLE) {
            capture.findViewById(R.id.iv_capture_take).performClick();
        }
        settle();
        capture.findViewById(R.id.tv_capture_next).performClick();
        // Hands the capture screen's result code back to the chat's pending request, with no data
        // intent.
        Shadows.shadowOf(chat).receiveResult(open, Shadows.shadowOf(capture).getResultCode(), null);
        // Robolectric only records startService calls, so the upload service is run explicitly
        // before waiting for the video message.
        runStartedService(PrivateVideoUploadService.class);
        waitFor(() -> "video".equals(lastMessageSeenBy(other, conversationId).optString("type")));

        // The other user's chat shows the video; tapping it opens the player on the stored take.
        signIn(other);
        final ChatActivity theirs = openChat(me, conversationId);
        final ListView received = theirs.findViewById(R.id.message_list);
        // Waits for three adapter items, not only the text, so the video row has also arrived.
        waitFor(() -> Screens.shows(received, "We matched") && received.getAdapter().getCount() == 3);
        View video = null;
        // The video row is recognised by its message_content view being a NetworkImageView; if
        // several match, the last one wins.
        for (int i = 0; i < received.getChildCount(); i++) {
            View content = received.getChildAt(i).findViewById(R.id.message_content);
            if (content instanceof NetworkImageView) {
                video = content;
            }
        }
        video.performClick();
        Intent player = Shadows.shadowOf(theirs).getNextStartedActivity();
        assertEquals(PrivateVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Connects to the player's videoUrl extra; the stored take must be served with the
        // video/mp4 content type.
        HttpURLConnection stored = (HttpURLConnection) new URL(player.getStringExtra("videoUrl")).openConnection();
        assertEquals("video/mp4", stored.getContentType());
    }

    @Test
    public void videoCallFromChatOpensTheCallScreen() throws Exception {
        JSONObject me = registerUser("chatcaller", "secret123", 1);
        JSONObject other = registerUser("chatcallee", "secret123", 0);
        String conversationId = call("POST", "msg/send/chatcaller", other.getString("session_id"),
                Map.of("body", "Call me")).getString("result");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // Grants camera and microphone before the chat opens, as a video call needs both.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        final ChatActivity chat = openChat(other, conversationId);
        final ListView list = chat.findViewById(R.id.message_list);
        waitFor(() -> Screens.shows(list, "Call me"));
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.item_video_chat));
        waitFor(() -> {
            // Looks at activities started through the application rather than the chat, and
            // consumes each start it checks.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            return next != null && VideoChatDirectCallActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** "Choose from gallery" in the open attachment picker; the host's gallery answers with the file. */
    private static void pickFromGallery(ChatActivity chat, File picked) throws Exception {
        chat.findViewById(R.id.select_from_gallery).performClick();
        settle();
        // The gallery option must have started an ACTION_GET_CONTENT intent; the reply carries a
        // file Uri for the picked file.
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void pickedPhotoIsUploadedIntoTheConversation() throws Exception {
        JSONObject me = registerUser("photosender", "secret123", 0);
        JSONObject other = registerUser("photoviewer", "secret123", 1);
        String conversationId = call("POST", "msg/send/photosender", other.getString("session_id"),
                Map.of("body", "Show me")).getString("result");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        installGallery();
        final ChatActivity chat = openChat(other, conversationId);
        final ListView list = chat.findViewById(R.id.message_list);
        waitFor(() -> Screens.shows(list, "Show me"));
        chat.findViewById(R.id.btn_add_photo).performClick();
        settle();

        // A file that is no image sends nothing and leaves the profile photo alone; as on a
        // device, it decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notes = new File(chat.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        pickFromGallery(chat, notes);
        settle();
        // Drains every service start recorded so far; none of them may be
        // ProfilePhotoUploadService.
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(ProfilePhotoUploadService.class.getName(), started.getComponent().getClassName());
        }
        // The last message is still the text, so the invalid file sent nothing into the
        // conversation.
        assertEquals("Show me", lastMessageSeenBy(other, conversationId).getString("body"));

        File picture = new File(chat.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 64x48 JPEG at quality 90, so this pick holds valid image data.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric's decoder reads the descriptor to its end, so the second (sized) pass of a
        // picture only decodes in its lenient mode.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        pickFromGallery(chat, picture);
        // The valid picture must arrive as a message of type photo.
        waitFor(() -> "photo".equals(lastMessageSeenBy(other, conversationId).optString("type")));
    }
}

/*
 * Two tests check that open screens refresh from outside events without being reopened. The first
 * opens a chat holding one message and sends a second through the API. It then feeds a message
 * push for that conversation to the FCM listener and waits for the second line in the list. The
 * second opens the message box and has another user send a gift, then checks the sender is not yet
 * listed. Accepting the gift on the pending-gifts screen must then make the sender appear in the
 * still-open box.
 */
package com.obvaria.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.chat.ChatActivity;
import com.obvaria.chat.Screens;
import com.obvaria.gcm.FcmListenerService;
import com.obvaria.gift.PendingGiftsActivity;
import com.obvaria.jmatch.MessageBoxActivity;
import com.obvaria.jmatch.MessageBoxFragment;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertFalse;

/**
 * A message that arrives while its chat is open shows there without reopening it (the
 * message's push tells the open chat to reload), and a gift message shows in the open message
 * box once the gift is accepted.
 */
public class LiveRefreshTest extends BackendTestBase {

    @Test
    public void pushedMessageShowsInTheOpenChat() throws Exception {
        JSONObject me = registerUser("livereader", "secret123", 0);
        JSONObject other = registerUser("livewriter", "secret123", 1);
        // The other user sends the first message. The server's result is the conversation id that
        // both the chat intent and the push payload refer to.
        String conversationId = call("POST", "msg/send/livereader", other.getString("session_id"),
                Map.of("body", "First line")).getString("result");
        signIn(me);
        Intent intent = ChatActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                "livewriter", other.getString("user_id"), conversationId, "false");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.message_list);
        waitFor(() -> Screens.shows(list, "First line"));

        // The second message is already on the server before the push, so a reload triggered by
        // the push can find it.
        call("POST", "msg/send/livereader", other.getString("session_id"), Map.of("body", "Second line"));
        // The payload's go_to_chat button names the writer and the very conversation open in the
        // chat, tying the push to that screen.
        JSONObject payload = new JSONObject().put("header", "New message").put("text", "livewriter: Second line")
                .put("type", "message").put("action_buttons", new JSONArray()
                        .put(new JSONObject().put("action", "go_to_chat").put("text", "Reply").put("default", true)
                                .put("param", new JSONObject().put("user_id", other.getString("user_id"))
                                        .put("username", "livewriter").put("conversation_id", conversationId))));
        Bundle push = new Bundle();
        push.putString("username", "livereader");
        push.putString("category", "message");
        push.putString("message", "livewriter sent you a message");
        push.putString("data", payload.toString());
        // onMessageReceived is called directly on a service set up by Robolectric, so the app's
        // push handling runs on the test's thread.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        waitFor(() -> Screens.shows(list, "Second line"));
    }

    /** The list of the message box tab that shows all conversations. */
    private static RecyclerView allConversations(MessageBoxActivity box) {
        // Returns the recycler of the first MessageBoxFragment whose mode argument is 0 and whose
        // view exists. It returns null until such a view exists, so callers can poll it with
        // waitFor.
        for (Fragment fragment : box.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageBoxFragment && fragment.getArguments().getInt("mode") == 0
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(pelmelin.core.R.id.vl_recycler_view);
            }
        }
        return null;
    }

    @Test
    public void acceptedGiftShowsInTheOpenMessageBox() throws Exception {
        JSONObject me = registerUser("giftboxowner", "secret123", 1);
        JSONObject sender = registerUser("giftboxsender", "secret123", 0);
        signIn(me);
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        // The test waits for the tab's view, then settles so the box's initial work runs before
        // the gift is sent.
        waitFor(() -> allConversations(box) != null);
        settle();

        // The sender claims free coins before sending gift 1.
        call("POST", "iap/claim_free_coins", sender.getString("session_id"), null);
        call("POST", "gift/send/giftboxowner", sender.getString("session_id"), Map.of("gift_id", "1"));
        settle();
        // The sender must be absent before acceptance, so the final wait shows it was the accept
        // that refreshed the box.
        assertFalse(Screens.shows(allConversations(box), "giftboxsender"));

        PendingGiftsActivity pending = Robolectric.buildActivity(PendingGiftsActivity.class).setup().get();
        View root = pending.getWindow().getDecorView();
        waitFor(() -> findText(root, pending.getString(R.string.accept)) != null);
        // Clicks the view showing the localized accept string.
        findText(root, pending.getString(R.string.accept)).performClick();
        waitFor(() -> Screens.shows(allConversations(box), "giftboxsender"));
    }
}

/*
 * Tests MessageBoxActivity's conversation lists against the backend. Another user's message seeds
 * a conversation, the owner signs in and opens the box, and each test acts on the list of one
 * tab's MessageBoxFragment. Outcomes are checked through conversations, which counts what msg/page
 * returns for a mode, and on screen through Screens. Confirmation dialogs are answered by
 * confirmLatestDialog, which presses the positive button of the most recent AlertDialog.
 */
package com.obvaria.chat;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.jmatch.MessageBoxActivity;
import com.obvaria.jmatch.MessageBoxFragment;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The conversation list, marking all read and deleting a conversation.
 */
public class MessageBoxTest extends BackendTestBase {

    /** The list of the tab's fragment that loads the given box mode. */
    private static RecyclerView listOfMode(MessageBoxActivity activity, int mode) {
        // Scans every attached fragment and matches a tab on its mode argument, but only once its
        // view exists. Until then null is returned, which callers poll on.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageBoxFragment && fragment.getArguments().getInt("mode") == mode
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(pelmelin.core.R.id.vl_recycler_view);
            }
        }
        return null;
    }

    /**
     * Counts the conversations on page 0 of a mode. In these tests mode 0 holds all conversations
     * and mode 1 the unread ones.
     */
    private static int conversations(JSONObject user, int mode) throws Exception {
        return call("GET", "msg/page/" + user.getString("user_id") + "/" + mode + "/0", user.getString("session_id"), null)
                .getJSONArray("conversations").length();
    }

    private static void confirmLatestDialog() {
        // The latest dialog must be an AndroidX AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void conversationListShowsIncomingMessageAndOpensTheChat() throws Exception {
        JSONObject me = registerUser("boxowner", "secret123", 0);
        JSONObject other = registerUser("boxwriter", "secret123", 1);
        call("POST", "msg/send/boxowner", other.getString("session_id"), Map.of("body", "Hello there"));
        signIn(me);
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        waitFor(() -> listOfMode(activity, 0) != null && Screens.shows(listOfMode(activity, 0), "Hello there"));
        RecyclerView list = listOfMode(activity, 0);
        // Taps the list's last laid-out row, which holds the new conversation.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The started chat must carry the writer's name in its receiverName extra.
        assertEquals("boxwriter", next.getStringExtra("receiverName"));
    }

    @Test
    public void markAllReadEmptiesTheUnreadTab() throws Exception {
        JSONObject me = registerUser("unreadowner", "secret123", 0);
        JSONObject other = registerUser("unreadwriter", "secret123", 1);
        call("POST", "msg/send/unreadowner", other.getString("session_id"), Map.of("body", "Unread one"));
        signIn(me);
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class,
                MessageBoxActivity.getStartIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        // The unread tab is the fragment with mode 1; it must show the message before the menu is
        // used.
        waitFor(() -> listOfMode(activity, 1) != null && Screens.shows(listOfMode(activity, 1), "Unread one"));
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_item_mark_all_read);
        confirmLatestDialog();
        // Marking all read must empty mode 1 on the backend, while the conversation itself stays
        // in mode 0.
        waitFor(() -> conversations(me, 1) == 0);
        assertEquals(1, conversations(me, 0));
    }

    @Test
    public void longPressDeletesTheConversation() throws Exception {
        JSONObject me = registerUser("deleteowner", "secret123", 0);
        JSONObject other = registerUser("deletewriter", "secret123", 1);
        call("POST", "msg/send/deleteowner", other.getString("session_id"), Map.of("body", "Delete me"));
        signIn(me);
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        waitFor(() -> listOfMode(activity, 0) != null && Screens.shows(listOfMode(activity, 0), "Delete me"));
        RecyclerView list = listOfMode(activity, 0);
        // A long press on the row asks for confirmation, which the next line accepts.
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        confirmLatestDialog();
        waitFor(() -> conversations(me, 0) == 0);
        // Deletion must clear both the backend and the shown list; the list check reruns
        // Screens.shows until the row is gone.
        waitFor(() -> !Screens.shows(listOfMode(activity, 0), "Delete me"));
    }
}

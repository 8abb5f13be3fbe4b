/*
 * Checks two lists reached from the video chat ready screen. showsText searches a view tree for a
 * piece of text, and readyScreen opens the activity and waits for its ready fragment. The first
 * test marks one user active and opens the online users dialog as another user. The second test
 * sets up three kinds of calls: a cancelled incoming one, one with a mutual match, and an outgoing
 * one to a non-match. It then opens the call history through the intent the ready screen starts,
 * and checks which names each tab shows.
 */
package com.obvaria.videochat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatCallHistoryActivity;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.dialogs.VideoChatOnlineUsersDialog;
import com.obvaria.videochat.fragments.VideoChatRandomCallReadyFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The ready screen of video chat opens the users online now and the call
 * history, which lists the calls by tab: all, missed, and with matches.
 */
public class VideoChatListsTest extends BackendTestBase {

    /**
     * Walks the tree depth first and returns true at the first TextView whose text contains the
     * string. A null view is neither a TextView nor a ViewGroup, so it gives false; this lets the
     * waits below keep polling while tab() still returns null.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the activity through setup, then waits until the ready fragment fills vg_fragment and
     * has a view, so callers can click its buttons.
     */
    private static VideoChatRandomCallActivity readyScreen() throws Exception {
        VideoChatRandomCallActivity activity = Robolectric.buildActivity(VideoChatRandomCallActivity.class,
                VideoChatRandomCallActivity.getStartIntent(RuntimeEnvironment.getApplication(), "test")).setup().get();
        waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
            return shown instanceof VideoChatRandomCallReadyFragment && shown.getView() != null;
        });
        return activity;
    }

    @Test
    public void onlineUsersDialogListsWhoIsOnline() throws Exception {
        JSONObject other = registerUser("onlineann", "secret123", 1);
        // The other user makes a panel request from their own session before the viewer signs in;
        // that user is the name the dialog is expected to list.
        call("GET", "panel", other.getString("session_id"), null);
        signIn(registerUser("onlineviewer", "secret123", 0));
        VideoChatRandomCallActivity activity = readyScreen();
        activity.findViewById(R.id.iv_online_users).performClick();
        waitFor(() -> {
            // The dialog is looked up by its tag; the wait ends only when it is attached, has a
            // view and shows the name.
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("VCOnlineUsersDialog");
            return dialog instanceof VideoChatOnlineUsersDialog && dialog.getView() != null
                    && showsText(dialog.getView(), "onlineann");
        });
    }

    /** The shown page of the call history's tab at this position. */
    private static View tab(VideoChatCallHistoryActivity history, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page the
        // pager has not created yet gives null.
        Fragment page = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return page == null ? null : page.getView();
    }

    @Test
    public void callHistoryListsTheCallsOfEachTab() throws Exception {
        JSONObject me = registerUser("historyme", "secret123", 1);
        JSONObject caller = registerUser("historycaller", "secret123", 0);
        JSONObject callee = registerUser("historybob", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        // The caller gets coins, starts a direct call to me, then cancels it by its channel code;
        // this cancelled incoming call is the one expected under Missed.
        String code = call("POST", "videochat/initiate_call", caller.getString("session_id"),
                Map.of("userId", me.getString("user_id"), "source", "default")).getJSONObject("caller").getString("rtmChannelCode");
        call("POST", "videochat/event", caller.getString("session_id"), Map.of("event", "cancel_direct_call", "rtm_channel_code", code));
        // Each side likes the other, so the caller becomes a match and the same call is also
        // expected under Matches.
        call("GET", "like/match_like/" + me.getString("user_id"), caller.getString("session_id"), null);
        call("GET", "like/match_like/" + caller.getString("user_id"), me.getString("session_id"), null);
        // An outgoing call to someone who is no match.
        call("POST", "videochat/initiate_call", me.getString("session_id"),
                Map.of("userId", callee.getString("user_id"), "source", "default"));
        signIn(me);
        VideoChatRandomCallActivity ready = readyScreen();
        ready.findViewById(R.id.iv_call_history).performClick();
        // Robolectric only records the started intent, so the history activity is built by hand
        // from that captured intent.
        Intent started = Shadows.shadowOf(ready).getNextStartedActivity();
        assertEquals(VideoChatCallHistoryActivity.class.getName(), started.getComponent().getClassName());

        // After setup the pager is moved to tab 2, so the later tabs' pages get created and can be
        // found by tag.
        VideoChatCallHistoryActivity history = Robolectric.buildActivity(VideoChatCallHistoryActivity.class, started)
                .setup().get();
        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(2);
        // All calls; the missed one under Missed, and the one with a match under Matches.
        waitFor(() -> showsText(tab(history, 0), "historycaller") && showsText(tab(history, 0), "historybob")
                && showsText(tab(history, 1), "historycaller") && showsText(tab(history, 2), "historycaller"));
        // historybob only took an outgoing call from me and has no like, so he must be absent from
        // both Missed and Matches.
        assertFalse(showsText(tab(history, 1), "historybob") || showsText(tab(history, 2), "historybob"));
    }
}

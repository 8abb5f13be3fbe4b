package com.obvaria.videochat;

import android.util.Log;

import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatState;

import java.util.EnumMap;
import java.util.Map;

/**
 * State machine of a random video call, shared by the screens of one video chat session: the
 * ready screen, the search, the match dialog and the call. Each screen reports what happened as a
 * VideoChatEvent and acts only when the transition succeeds, so two paths racing to the same end
 * (two timeouts, a timeout and an answer) act once. destroy() starts a fresh session in READY.
 */
public class VideoChatStateManager {

    private static final String TAG = "VideoChatStateManager";

    private static final Map<VideoChatState, Map<VideoChatEvent, VideoChatState>> TRANSITIONS =
            new EnumMap<>(VideoChatState.class);

    static {
        transition(VideoChatState.READY, VideoChatEvent.WAITING_FOR_PERMISSIONS, VideoChatState.WAITING_FOR_PERMISSIONS);
        transition(VideoChatState.READY, VideoChatEvent.FETCHING, VideoChatState.SEARCHING);
        // The match dialog tells that it showed the "user left" warning before searching again.
        transition(VideoChatState.READY, VideoChatEvent.SHOWED_DIALOG, VideoChatState.READY);

        transition(VideoChatState.WAITING_FOR_PERMISSIONS, VideoChatEvent.WAITING_FOR_PERMISSIONS, VideoChatState.WAITING_FOR_PERMISSIONS);
        transition(VideoChatState.WAITING_FOR_PERMISSIONS, VideoChatEvent.FETCHING, VideoChatState.SEARCHING);

        transition(VideoChatState.SEARCHING, VideoChatEvent.FETCHING, VideoChatState.SEARCHING);
        transition(VideoChatState.SEARCHING, VideoChatEvent.NO_MATCH_FOUND, VideoChatState.SEARCHING);
        transition(VideoChatState.SEARCHING, VideoChatEvent.MATCH_FOUND, VideoChatState.NEED_BOTH_ACCEPT);

        // Match dialog: each side accepts or declines once; any decline or the timeout ends it.
        transition(VideoChatState.NEED_BOTH_ACCEPT, VideoChatEvent.OWN_CHOICE_ACCEPTED, VideoChatState.NEED_MATCH_ACCEPT);
        transition(VideoChatState.NEED_BOTH_ACCEPT, VideoChatEvent.MATCH_CHOICE_ACCEPTED, VideoChatState.NEED_SELF_ACCEPT);
        transition(VideoChatState.NEED_SELF_ACCEPT, VideoChatEvent.OWN_CHOICE_ACCEPTED, VideoChatState.NEED_BOTH_VIDEO_START);
        transition(VideoChatState.NEED_MATCH_ACCEPT, VideoChatEvent.MATCH_CHOICE_ACCEPTED, VideoChatState.NEED_BOTH_VIDEO_START);
        for (VideoChatState waiting : new VideoChatState[]{VideoChatState.NEED_BOTH_ACCEPT,
                VideoChatState.NEED_SELF_ACCEPT, VideoChatState.NEED_MATCH_ACCEPT}) {
            transition(waiting, VideoChatEvent.OWN_CHOICE_DECLINED, VideoChatState.READY);
            transition(waiting, VideoChatEvent.MATCH_CHOICE_DECLINED, VideoChatState.READY);
            transition(waiting, VideoChatEvent.DIALOG_TIMEOUT, VideoChatState.READY);
        }

        // Call: both videos must start before the start timeout; a frozen remote video ends it.
        transition(VideoChatState.NEED_BOTH_VIDEO_START, VideoChatEvent.INITIATING_CALL, VideoChatState.NEED_BOTH_VIDEO_START);
        transition(VideoChatState.NEED_BOTH_VIDEO_START, VideoChatEvent.SELF_STARTED_CALL, VideoChatState.NEED_MATCH_VIDEO_START);
        transition(VideoChatState.NEED_BOTH_VIDEO_START, VideoChatEvent.OTHER_STARTED_CALL, VideoChatState.NEED_SELF_VIDEO_START);
        transition(VideoChatState.NEED_MATCH_VIDEO_START, VideoChatEvent.OTHER_STARTED_CALL, VideoChatState.IN_CALL);
        transition(VideoChatState.NEED_SELF_VIDEO_START, VideoChatEvent.SELF_STARTED_CALL, VideoChatState.IN_CALL);
        transition(VideoChatState.NEED_SELF_VIDEO_START, VideoChatEvent.REMOTE_VIDEO_FROZEN, VideoChatState.READY);
        for (VideoChatState starting : new VideoChatState[]{VideoChatState.NEED_BOTH_VIDEO_START,
                VideoChatState.NEED_SELF_VIDEO_START, VideoChatState.NEED_MATCH_VIDEO_START}) {
            transition(starting, VideoChatEvent.CALL_TIMEOUT, VideoChatState.READY);
        }
        transition(VideoChatState.IN_CALL, VideoChatEvent.REMOTE_VIDEO_FROZEN, VideoChatState.READY);
    }

    private static VideoChatStateManager sInstance;

    private VideoChatState mCurrentState = VideoChatState.READY;

    private static void transition(VideoChatState from, VideoChatEvent event, VideoChatState to) {
        Map<VideoChatEvent, VideoChatState> events = TRANSITIONS.get(from);
        if (events == null) {
            events = new EnumMap<>(VideoChatEvent.class);
            TRANSITIONS.put(from, events);
        }
        events.put(event, to);
    }

    public static synchronized VideoChatStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoChatStateManager();
        }
        return sInstance;
    }

    private VideoChatStateManager() {
    }

    /**
     * Ends this session; the next getInstance starts over in READY.
     */
    public void destroy() {
        synchronized (VideoChatStateManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * Moves to the state the event leads to from the current one. An event that does not apply
     * leaves the state as it is and reports failure.
     */
    public synchronized VideoChatStateTransition onEvent(VideoChatEvent event) {
        VideoChatState before = mCurrentState;
        Map<VideoChatEvent, VideoChatState> events = TRANSITIONS.get(before);
        VideoChatState after = events == null ? null : events.get(event);
        if (after == null) {
            Log.d(TAG, "ignored " + event + " in " + before);
            return new VideoChatStateTransition(false, before, before);
        }
        mCurrentState = after;
        Log.d(TAG, event + ": " + before + " -> " + after);
        return new VideoChatStateTransition(true, before, after);
    }

    public synchronized VideoChatState getmCurrentState() {
        return mCurrentState;
    }

    /**
     * Sets the state directly, for a call whose handshake ran elsewhere (a direct call goes
     * straight to NEED_BOTH_VIDEO_START once both sides agreed).
     */
    public synchronized void setmCurrentState(VideoChatState currentState) {
        mCurrentState = currentState;
    }

    /**
     * The outcome of one event: whether it applied, and the state it left.
     */
    public static class VideoChatStateTransition {

        private final boolean mSuccess;
        private final VideoChatState mBeforeState;
        private final VideoChatState mAfterState;

        VideoChatStateTransition(boolean success, VideoChatState beforeState, VideoChatState afterState) {
            mSuccess = success;
            mBeforeState = beforeState;
            mAfterState = afterState;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public VideoChatState getAfterState() {
            return mAfterState;
        }

        @Override
        public String toString() {
            return "VideoChatStateTransition{success=" + mSuccess + ", " + mBeforeState + " -> " + mAfterState + "}";
        }
    }
}

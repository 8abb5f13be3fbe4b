/*
 * Keeps the single direct call handshake state for the whole process. Transitions are read from a
 * static EnumMap table that is filled once in the static block. onEvent looks up the current state
 * and the event in that table, except for OPENED_ACTIVITY and ON_ERROR, which skip the table and
 * apply from any state. The state starts at IDLE, and the table has no row for IDLE, CALL_STARTED,
 * CALL_ENDED or ERROR. From those states only the two global events move anything. onEvent and the
 * getter share one lock on the instance.
 */
package com.obvaria.videochat;

import android.util.Log;

import com.obvaria.videochat.enumerations.VideoChatDirectCallState;
import com.obvaria.videochat.enumerations.VideoChatEvent;

import java.util.EnumMap;
import java.util.Map;

/**
 * State machine of the direct call handshake over RTM. The caller waits for the callee's join,
 * acks it, waits for the accept and acks that; the callee logs in, joins, rings after the join
 * ack, accepts and starts after the accept ack. Opening the waiting screen starts a new handshake
 * from any state, and an error ends it from any state.
 */
public class VideoChatDirectCallStateManager {

    private static final String TAG = "VCDirectCallStateManager";

    /**
     * The outer key is the from-state and the inner key is the event. A from-state with no entry
     * means only the two global events apply there.
     */
    private static final Map<VideoChatDirectCallState, Map<VideoChatEvent, VideoChatDirectCallState>> TRANSITIONS =
            new EnumMap<>(VideoChatDirectCallState.class);

    static {
        // Caller path traced: ACTIVITY_OPENED, then FETCHING, then NO_MATCH_FOUND leads to
        // WAITING_FOR_CALLEE_JOIN. After that, DIRECT_CALLEE_JOINED leads to
        // WAITING_FOR_CALLEE_ACCEPT, and DIRECT_CALLEE_ACCEPTED leads to CALL_STARTED.
        transition(VideoChatDirectCallState.ACTIVITY_OPENED, VideoChatEvent.FETCHING, VideoChatDirectCallState.FETCHING);
        // The caller has nobody yet; the callee already knows its caller.
        transition(VideoChatDirectCallState.FETCHING, VideoChatEvent.NO_MATCH_FOUND, VideoChatDirectCallState.WAITING_FOR_CALLEE_JOIN);
        transition(VideoChatDirectCallState.FETCHING, VideoChatEvent.MATCH_FOUND, VideoChatDirectCallState.WAITING_FOR_SELF_LOGIN);

        // Caller side.
        transition(VideoChatDirectCallState.WAITING_FOR_CALLEE_JOIN, VideoChatEvent.DIRECT_CALLEE_JOINED, VideoChatDirectCallState.WAITING_FOR_CALLEE_ACCEPT);
        transition(VideoChatDirectCallState.WAITING_FOR_CALLEE_ACCEPT, VideoChatEvent.DIRECT_CALLEE_ACCEPTED, VideoChatDirectCallState.CALL_STARTED);
        // Cancelling applies only while the caller is still waiting. Once the call is in
        // CALL_STARTED, DIRECT_CALLER_CANCELLED is ignored.
        transition(VideoChatDirectCallState.WAITING_FOR_CALLEE_JOIN, VideoChatEvent.DIRECT_CALLER_CANCELLED, VideoChatDirectCallState.CALL_ENDED);
        transition(VideoChatDirectCallState.WAITING_FOR_CALLEE_ACCEPT, VideoChatEvent.DIRECT_CALLER_CANCELLED, VideoChatDirectCallState.CALL_ENDED);

        // Callee side.
        transition(VideoChatDirectCallState.WAITING_FOR_SELF_LOGIN, VideoChatEvent.DIRECT_CALL_SENT_JOINED, VideoChatDirectCallState.WAITING_FOR_CALLER_JOIN_ACK);
        transition(VideoChatDirectCallState.WAITING_FOR_CALLER_JOIN_ACK, VideoChatEvent.DIRECT_CALL_GOT_JOIN_ACK, VideoChatDirectCallState.WAITING_FOR_SELF_ACCEPT);
        transition(VideoChatDirectCallState.WAITING_FOR_SELF_ACCEPT, VideoChatEvent.DIRECT_CALL_SENT_ACCEPTED, VideoChatDirectCallState.WAITING_FOR_CALLER_ACCEPT_ACK);
        transition(VideoChatDirectCallState.WAITING_FOR_CALLER_ACCEPT_ACK, VideoChatEvent.DIRECT_CALL_GOT_ACCEPT_ACK, VideoChatDirectCallState.CALL_STARTED);
        // An ack timeout ends the call only while an ack is awaited. In WAITING_FOR_SELF_ACCEPT or
        // WAITING_FOR_SELF_LOGIN it is ignored.
        transition(VideoChatDirectCallState.WAITING_FOR_CALLER_JOIN_ACK, VideoChatEvent.ACK_TIMEOUT, VideoChatDirectCallState.CALL_ENDED);
        transition(VideoChatDirectCallState.WAITING_FOR_CALLER_ACCEPT_ACK, VideoChatEvent.ACK_TIMEOUT, VideoChatDirectCallState.CALL_ENDED);
        // DIRECT_CALLEE_REJECTED ends every callee waiting state. No caller state has an entry for
        // it, so a caller ignores it.
        for (VideoChatDirectCallState calleeWaiting : new VideoChatDirectCallState[]{
                VideoChatDirectCallState.WAITING_FOR_SELF_LOGIN, VideoChatDirectCallState.WAITING_FOR_CALLER_JOIN_ACK,
                VideoChatDirectCallState.WAITING_FOR_SELF_ACCEPT, VideoChatDirectCallState.WAITING_FOR_CALLER_ACCEPT_ACK}) {
            transition(calleeWaiting, VideoChatEvent.DIRECT_CALLEE_REJECTED, VideoChatDirectCallState.CALL_ENDED);
        }
    }

    /**
     * Created on first use. Nothing shown clears it, so the state carries over between calls until
     * OPENED_ACTIVITY resets it.
     */
    private static VideoChatDirectCallStateManager sInstance;

    private VideoChatDirectCallState mCurrentState = VideoChatDirectCallState.IDLE;

    /**
     * Adding the same from-state and event twice keeps the last target. This runs only from the
     * static block, so the table is complete before any onEvent.
     */
    private static void transition(VideoChatDirectCallState from, VideoChatEvent event, VideoChatDirectCallState to) {
        Map<VideoChatEvent, VideoChatDirectCallState> events = TRANSITIONS.get(from);
        if (events == null) {
            events = new EnumMap<>(VideoChatEvent.class);
            TRANSITIONS.put(from, events);
        }
        events.put(event, to);
    }

    /**
     * Synchronized on the class so two threads racing on first use still share one instance.
     */
    public static synchronized VideoChatDirectCallStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoChatDirectCallStateManager();
        }
        return sInstance;
    }

    private VideoChatDirectCallStateManager() {
    }

    /**
     * An event that does not apply leaves the state unchanged and reports failure.
     */
    public synchronized VideoChatDirectCallStateTransition onEvent(VideoChatEvent event) {
        VideoChatDirectCallState before = mCurrentState;
        VideoChatDirectCallState after;
        // Checked before the table, so opening the screen restarts the handshake even from
        // CALL_ENDED, ERROR or CALL_STARTED. It reports success even when the state was already
        // ACTIVITY_OPENED.
        if (event == VideoChatEvent.OPENED_ACTIVITY) {
            after = VideoChatDirectCallState.ACTIVITY_OPENED;
        } else if (event == VideoChatEvent.ON_ERROR) {
            after = VideoChatDirectCallState.ERROR;
        } else {
            Map<VideoChatEvent, VideoChatDirectCallState> events = TRANSITIONS.get(before);
            // events is null for states without a row, for example IDLE, so the lookup gives null
            // there instead of throwing.
            after = events == null ? null : events.get(event);
        }
        if (after == null) {
            Log.d(TAG, "ignored " + event + " in " + before);
            // A failed transition reports the unchanged state, so callers can tell what ignored
            // the event.
            return new VideoChatDirectCallStateTransition(false, before);
        }
        mCurrentState = after;
        Log.d(TAG, event + ": " + before + " -> " + after);
        return new VideoChatDirectCallStateTransition(true, after);
    }

    public synchronized VideoChatDirectCallState getmCurrentState() {
        return mCurrentState;
    }

    /**
     * The outcome of one event: whether it applied, and the state it left.
     */
    public static class VideoChatDirectCallStateTransition {

        /**
         * Nothing shown reads mAfterState except toString.
         */
        private final boolean mSuccess;
        private final VideoChatDirectCallState mAfterState;

        VideoChatDirectCallStateTransition(boolean success, VideoChatDirectCallState afterState) {
            mSuccess = success;
            mAfterState = afterState;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public String toString() {
            return "VideoChatDirectCallStateTransition{success=" + mSuccess + ", after=" + mAfterState + "}";
        }
    }
}

// Stand-in for the Agora RTM (real-time messaging) SDK: the client behind createInstance().
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtm.jni.PEER_MESSAGE_ERR_CODE;

/**
 * Logged-in clients are kept in one process-wide table by user id; every callback runs on the
 * main thread.
 */
class RtmClientImpl extends RtmClient {

    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int REASON_LOGIN = 1;
    private static final int REASON_LOGIN_SUCCESS = 2;
    private static final int REASON_LOGOUT = 8;
    private static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    private static final int LOGIN_ERR_ALREADY_LOGIN = 8;

    private static final Map<String, RtmClientImpl> sLoggedIn = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RtmClientListener mListener;
    private String mUserId;

    RtmClientImpl(RtmClientListener listener) {
        mListener = listener;
    }

    @Override
    public void login(String token, String userId, final ResultCallback<Void> resultCallback) {
        final ErrorInfo error;
        // The token is ignored in this stub, while the Agora SDK checks it when the project uses
        // token authentication.
        synchronized (sLoggedIn) {
            if (mUserId != null) {
                error = new ErrorInfo(LOGIN_ERR_ALREADY_LOGIN, "already logged in");
            } else if (TextUtils.isEmpty(userId)) {
                error = new ErrorInfo(LOGIN_ERR_INVALID_ARGUMENT, "invalid user id");
            } else {
                error = null;
                mUserId = userId;
                sLoggedIn.put(userId, this);
            }
        }
        if (error != null) {
            post(() -> resultCallback.onFailure(error), resultCallback);
            return;
        }
        mHandler.post(() -> mListener.onConnectionStateChanged(STATE_CONNECTING, REASON_LOGIN));
        mHandler.post(() -> mListener.onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS));
        post(() -> resultCallback.onSuccess(null), resultCallback);
    }

    @Override
    public void logout(final ResultCallback<Void> resultCallback) {
        if (leave()) {
            mHandler.post(() -> mListener.onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT));
        }
        post(() -> resultCallback.onSuccess(null), resultCallback);
    }

    @Override
    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    @Override
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, final ResultCallback<Void> resultCallback) {
        final RtmClientImpl peer;
        final String from;
        synchronized (sLoggedIn) {
            // Peers are looked up only among clients logged in within this process, so a peer on
            // another device is always reported unreachable in this stub, unlike the Agora RTM
            // SDK, which delivers messages through its servers; the options argument, offline
            // messaging included, is ignored here.
            peer = sLoggedIn.get(peerId);
            from = mUserId;
        }
        if (from == null) {
            fail(resultCallback, PEER_MESSAGE_ERR_CODE.PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(peerId)) {
            fail(resultCallback, PEER_MESSAGE_ERR_CODE.PEER_MESSAGE_ERR_INVALID_USERID, "invalid peer id");
        } else if (peer == null) {
            fail(resultCallback, PEER_MESSAGE_ERR_CODE.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer offline");
        } else {
            final RtmMessage copy = new RtmMessage(message.getText());
            peer.mHandler.post(() -> peer.mListener.onMessageReceived(copy, from));
            post(() -> resultCallback.onSuccess(null), resultCallback);
        }
    }

    @Override
    public void release() {
        leave();
    }

    private boolean leave() {
        synchronized (sLoggedIn) {
            if (mUserId == null) {
                return false;
            }
            if (sLoggedIn.get(mUserId) == this) {
                sLoggedIn.remove(mUserId);
            }
            mUserId = null;
            return true;
        }
    }

    private void fail(ResultCallback<Void> resultCallback, PEER_MESSAGE_ERR_CODE code, String description) {
        final ErrorInfo error = new ErrorInfo(code.swigValue(), description);
        post(() -> resultCallback.onFailure(error), resultCallback);
    }

    private void post(Runnable runnable, ResultCallback<Void> resultCallback) {
        if (resultCallback != null) {
            mHandler.post(runnable);
        }
    }
}

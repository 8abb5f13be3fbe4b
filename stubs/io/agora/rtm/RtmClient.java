// Stand-in for the Agora RTM (real-time messaging) SDK: a messaging client, a network stand-in.
package io.agora.rtm;

import android.content.Context;

/**
 * Clients log in under a user id; peer messages reach the client logged in under the peer's id
 * in the same process.
 */
public abstract class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("listener is required");
        }
        return new RtmClientImpl(listener);
    }

    public abstract void login(String token, String userId, ResultCallback<Void> resultCallback);

    public abstract void logout(ResultCallback<Void> resultCallback);

    public abstract RtmMessage createMessage(String text);

    public abstract void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> resultCallback);

    public abstract void release();
}

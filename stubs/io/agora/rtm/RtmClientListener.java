// Stand-in for the Agora RTM (real-time messaging) SDK: events of a messaging client.
package io.agora.rtm;

import java.util.Map;

/**
 * Told of connection changes and of messages from peers.
 */
public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}

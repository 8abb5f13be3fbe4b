// Stand-in for the Agora RTM (real-time messaging) SDK: options of a peer message.
package io.agora.rtm;

/**
 * Whether the server would keep a message for an offline peer; the stand-in keeps none.
 */
public class SendMessageOptions {

    public boolean enableOfflineMessaging;
}

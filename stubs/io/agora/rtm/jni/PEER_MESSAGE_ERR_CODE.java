// Stand-in for the Agora RTM (real-time messaging) SDK: error codes of peer messages.
package io.agora.rtm.jni;

/**
 * Peer message error codes, in the SDK's generated-enum shape.
 */
public final class PEER_MESSAGE_ERR_CODE {

    public static final PEER_MESSAGE_ERR_CODE PEER_MESSAGE_ERR_FAILURE = new PEER_MESSAGE_ERR_CODE(1);
    public static final PEER_MESSAGE_ERR_CODE PEER_MESSAGE_ERR_PEER_UNREACHABLE = new PEER_MESSAGE_ERR_CODE(3);
    public static final PEER_MESSAGE_ERR_CODE PEER_MESSAGE_ERR_INVALID_USERID = new PEER_MESSAGE_ERR_CODE(6);
    public static final PEER_MESSAGE_ERR_CODE PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN = new PEER_MESSAGE_ERR_CODE(102);

    private final int mSwigValue;

    private PEER_MESSAGE_ERR_CODE(int swigValue) {
        mSwigValue = swigValue;
    }

    public int swigValue() {
        return mSwigValue;
    }
}

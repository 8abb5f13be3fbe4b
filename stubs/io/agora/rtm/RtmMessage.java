// Stand-in for the Agora RTM (real-time messaging) SDK: a text message.
package io.agora.rtm;

/**
 * The text of one peer message.
 */
public class RtmMessage {

    private final String mText;

    RtmMessage(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}

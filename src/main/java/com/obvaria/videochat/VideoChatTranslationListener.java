package com.obvaria.videochat;

/**
 * Told the translation of an in-call message, by the message id it was sent with.
 */
public interface VideoChatTranslationListener {

    void gotTranslation(String uid, String translation);
}

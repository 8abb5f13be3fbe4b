/*
 * Callback contract for sending a message's text together with a key for it.
 */
package com.obvaria.chat;

public interface ChatInteractionListener {
    void sendMessage(String messageKey, String messageText);
}

package com.obvaria.wmatch.iface;

/**
 * Actions offered to the user when a match happens:
 * send a message, keep playing or tell your friends.
 */
public interface MatchInteractionListener {
    /**
     * Takes the ids of both users in the match; the other two actions take none.
     */
    void sendMessage(String currentUserId, String remoteUserId);
    void tellYourFriends();
    void keepPlaying();
}

package com.obvaria.videochat;

import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

/**
 * Implemented by the video chat host activity: keeps the entry (user's coins, signaling login,
 * search criteria and screen texts) that the server sent for this session.
 */
public interface VideoChatConfigProvider {

    VideoChatRandomCallEntry getConfig();

    void setConfig(VideoChatRandomCallEntry config);
}

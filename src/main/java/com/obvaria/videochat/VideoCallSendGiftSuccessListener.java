package com.obvaria.videochat;

import org.json.JSONObject;

/**
 * Told the server's answer once a gift sent during a call went through (totalUserCoins,
 * systemMessage, giftImageUrl, server_message).
 */
public interface VideoCallSendGiftSuccessListener {

    void onGiftSuccessfullySent(JSONObject object);
}

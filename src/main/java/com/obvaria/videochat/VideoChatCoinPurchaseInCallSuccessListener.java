package com.obvaria.videochat;

import org.json.JSONObject;

/**
 * Told the server's answer to a coin purchase made during a call (totalUserCoins).
 */
public interface VideoChatCoinPurchaseInCallSuccessListener {

    void onCoinPurchaseSuccessful(JSONObject jsonObject);
}

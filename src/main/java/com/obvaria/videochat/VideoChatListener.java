package com.obvaria.videochat;

import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatFakeCallConfiguration;

import java.util.HashMap;

/**
 * Implemented by the activity that hosts the video chat screens; each screen hands the next step
 * of the flow (search, match, call, leaving) to it.
 */
public interface VideoChatListener {

    /**
     * Both sides agreed; the call screen takes over.
     */
    void startConversation(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String signalingToken,
                           int userCoins, boolean isVideoChatVip, String showType, String userPoints,
                           String rtmChannelCode, boolean shouldUseRtmChannelCode);

    /**
     * The call or match ended and the user goes on to the next one.
     */
    void callClosed();

    /**
     * The user leaves the call or match for the ready screen.
     */
    void onExit();

    /**
     * The call ended for lack of coins; reason names the screen to show ("coin", "videoVip").
     */
    void onPaymentFailed(int minutesToPay, String reason);

    void sendServerEvent(VideoChatServerEvent eventName, String chatId, String conversationId, String callbackUuid,
                         HashMap<String, String> additionalInfo);

    void matchFound(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String rtmChannelCode,
                    boolean shouldUseRtmChannelCode);

    void fakeMatchFound(VideoChatCallInfo callInfo, VideoChatFakeCallConfiguration config);

    void startSearching();

    void showVideoChatSubscriptionActivity();
}

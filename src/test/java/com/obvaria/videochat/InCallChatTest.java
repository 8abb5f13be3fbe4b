/*
 * Drives chat in a call that InCallTestBase has brought up. Text typed in the app must reach the
 * peer's signaling client. Messages the peer sends must show in the message list as "body /
 * translation" rows: first with a pending translation, then with the translation that follows. A
 * second test registers a speech recognition service so the speech button shows, feeds in a
 * recognised result, and checks that it reaches the peer.
 */
package com.obvaria.videochat;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat during a video call; messages go both ways, and a translation the other side
 * sends for its message shows under it. Where the device recognises speech, what the user says is
 * sent as a message.
 */
public class InCallChatTest extends InCallTestBase {

    @Test
    public void messagesAndTranslationsReachBothSides() throws Exception {
        startCall("chatcaller", "chatcallee");
        // The peer's engine records the app's user id in onUserJoined, so this shows both sides
        // are in the same video channel.
        assertTrue(mPeer.mJoined.contains(mMe.getInt("user_id")));

        callView().findViewById(R.id.iv_open_keyboard).performClick();
        ((EditText) callView().findViewById(R.id.et_message_edittext)).setText("  Hello there  ");
        callView().findViewById(R.id.rl_send_message_button).performClick();
        waitFor(() -> mPeer.mReceived.toString().contains("Hello there"));
        assertTrue(messages().contains("Hello there"));

        // With waitingTranslate true, the row first shows "Merhaba / Translating…". Then the
        // message_translation with the same id "m-1" turns it into "Merhaba / Hello".
        JSONObject message = new JSONObject().put("waitingTranslate", true).put("body", "Merhaba")
                .put("id", "m-1").put("origin", "text");
        mPeer.send(myRtmName(), "message", message.toString(), mChannelCode);
        waitFor(() -> messages().stream().anyMatch(m -> m.startsWith("Merhaba / Translating")));
        mPeer.send(myRtmName(), "message_translation",
                new JSONObject().put("id", "m-1").put("body", "Hello").toString(), mChannelCode);
        waitFor(() -> messages().contains("Merhaba / Hello"));
    }

    @Test
    public void recognisedSpeechIsSentAsAMessage() throws Exception {
        // Registering a ResolveInfo for the RecognitionService intent lets the platform report
        // recognition as available, and the assertion below expects the speech holder to be
        // visible.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        startCall("speechcaller", "speechcallee");
        assertEquals(View.VISIBLE, callView().findViewById(R.id.ll_speech_to_text_holder).getVisibility());

        callView().findViewById(R.id.iv_speech_to_text).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Good evening")));
        // triggerOnResults hands the bundle to the listener of the latest recognizer, which is the
        // one the tap just started.
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        waitFor(() -> mPeer.mReceived.toString().contains("Good evening"));
        // Besides the words, the text the peer receives must carry "speech", much as the peer's
        // own message above carries origin "text".
        assertTrue(mPeer.mReceived.toString().contains("speech"));
        assertEquals(View.VISIBLE, callView().findViewById(R.id.iv_speech_to_text).getVisibility());
    }
}

/*
 * Whenever Firebase issues a new messaging token, clears the old registration in the backend and
 * then sends the new token to the server.
 */
package com.obvaria.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import pelmelin.core.app.VLGCMWrapper;

public class FcmInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        VLGCMWrapper.getInstance().clearRegistrationIdInBackend();
        VLGCMWrapper.getInstance().sendRegistrationToServer(token);
    }


}

// Stand-in for the Google Play services auth SDK: the credentials (hint picker) API.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Gives the intent of the account hint picker. The picker itself is whatever the run supplies:
 * its result intent carries the chosen Credential under {@link Credential#EXTRA_KEY}, or nothing
 * (cancelled).
 */
public class CredentialsApi {

    private static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";

    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Intent intent = new Intent(ACTION_HINT_PICKER).setPackage(client.getContext().getPackageName());
        return PendingIntent.getActivity(client.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}

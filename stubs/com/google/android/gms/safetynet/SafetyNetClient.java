// Stand-in for the Google Play services SafetyNet SDK: the reCAPTCHA check.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * No reCAPTCHA service can be reached here and nobody solves a challenge, so every check ends
 * cancelled.
 */
public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forException(new ApiException(new Status(Status.CANCELED)));
    }
}

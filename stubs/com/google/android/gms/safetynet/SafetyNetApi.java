// Stand-in for the Google Play services SafetyNet SDK: result types of SafetyNet calls.
package com.google.android.gms.safetynet;

/**
 * Holds the reCAPTCHA response type.
 */
public interface SafetyNetApi {

    /** The token of a solved reCAPTCHA. */
    class RecaptchaTokenResponse {

        private final String mTokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            mTokenResult = tokenResult;
        }

        public String getTokenResult() {
            return mTokenResult;
        }
    }
}

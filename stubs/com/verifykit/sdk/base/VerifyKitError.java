// Stand-in for the VerifyKit SDK: why a verification failed.
package com.verifykit.sdk.base;

/**
 * A failure reason.
 */
public class VerifyKitError {

    private final String mMessage;

    public VerifyKitError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "VerifyKitError(message=" + mMessage + ")";
    }
}

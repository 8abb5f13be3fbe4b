// Stand-in for the VerifyKit SDK: outcome callback of a verification.
package com.verifykit.sdk;

import com.verifykit.sdk.base.VerifyKitError;

/**
 * Told the session id of a finished verification, or why it failed.
 */
public interface VerifyCompleteListener {

    void onSuccess(String sessionId);

    void onFail(VerifyKitError error);
}

package pelmelin.core.verification;

import org.json.JSONObject;

/**
 * Result of a verification through VerificationHandler. The first argument tells which method
 * produced it (VerificationHandler's VERIFICATION_CODE_* values).
 */
public interface VerificationCallback {
    void onSuccess(int verificationCode, JSONObject response);

    void onFailed(int verificationCode, String message);
}

package pelmelin.core.verification;

/**
 * Result of signing in with an outside account: a token or code for the server, an error
 * message, or the user's cancelling.
 */
public interface AuthenticationResultListener {
    void onComplete(String token);

    void onError(String message);

    void onCancel();
}

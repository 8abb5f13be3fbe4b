/*
 * Runs Google Sign-In to obtain a server auth code with a configurable scope list and hands the
 * code to a listener. verify stores the activity and listener, builds sign-in options that request
 * email plus each scope, and launches the sign-in screen for a result. forwardActivityResult, fed
 * from the host's onActivityResult, reads the account from the result intent and reports the code
 * or a permission-denied error. Each verify call replaces the stored activity and listener, so
 * only the most recent listener hears a result.
 */
package pelmelin.core.verification.google;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import pelmelin.core.R;
import pelmelin.core.verification.AuthenticationResultListener;

public class GoogleVerifier {
    /**
     * Results with request codes other than these two are ignored in forwardActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private static final int GOOGLE_API_CLIENT_ID = 1;

    private final String mScope;
    private FragmentActivity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private AuthenticationResultListener mListener;

    public GoogleVerifier(String scope) {
        mScope = scope;
    }

    public void verify(FragmentActivity activity, AuthenticationResultListener listener) {
        mActivity = activity;
        mListener = listener;

        GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail();

        // Splits on single spaces; for example "profile openid email" yields three Scope requests.
        String[] scopes = mScope.split(" ");
        for (int i= 0; i < scopes.length; i++) {
            signInOptionsBuilder.requestScopes(new Scope(scopes[i]));
        }


        GoogleSignInOptions gso = signInOptionsBuilder.build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN || requestCode == REQ_SIGN_IN_REQUIRED) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. Both cases are
                // reported through onError as permission denied, so the listener's onCancel is
                // never called from here.
                GoogleSignInAccount signInAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String serverAuthCode = signInAccount.getServerAuthCode();
                // An account can arrive without a server auth code, and that case is treated as a
                // denial too.
                if (serverAuthCode != null) {
                    mListener.onComplete(serverAuthCode);
                }
                else {
                    mListener.onError(mActivity.getString(R.string.permission_denied));
                }
            } catch (ApiException e) {
                mListener.onError(mActivity.getString(R.string.permission_denied));
            }
        }
    }
}

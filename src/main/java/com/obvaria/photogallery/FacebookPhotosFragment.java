/*
 * Shows the user's Facebook photos in the shared selectable grid, supplying its own warehouse and
 * answering that warehouse's callbacks. When the warehouse asks for an access token, the fragment
 * starts a Facebook login. The login result comes back through onActivityResult into the callback
 * manager registered in onCreate, and a successful login initializes the warehouse. A cancelled
 * login marks the warehouse as cancelled, and onResume then closes the screen. Upload results are
 * passed to the progress bar that the base class creates.
 */
package com.obvaria.photogallery;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.Arrays;

import org.json.JSONObject;

import pelmelin.core.warehouse.FacebookPhotosWarehouse;
import pelmelin.core.warehouse.FacebookPhotosWarehouseListener;

public class FacebookPhotosFragment extends SocialPhotosFragment implements FacebookPhotosWarehouseListener {

    private FacebookPhotosWarehouse mWarehouse;
    private CallbackManager mCallbackManager;

    public static FacebookPhotosFragment newInstance(boolean fromProfile) {
        FacebookPhotosFragment fragment = new FacebookPhotosFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(SocialPhotosActivity.EXTRA_FROM_PROFILE, fromProfile);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the flag first so that a cancelled mark left on the warehouse by an earlier login
        // does not make onResume close this screen.
        getWarehouse().setCancelled(false);
        // Register callback manager
        mCallbackManager = CallbackManager.Factory.create();
        // These callbacks fire only after onActivityResult forwards the login result to
        // mCallbackManager. A successful login lets the warehouse initialize with the new token.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getWarehouse().initialize();
            }

            @Override
            public void onCancel() {
                // onResume checks this flag, so when the login screen returns the fragment resumes
                // and finishes its activity.
                getWarehouse().setCancelled(true);
                Utils.showLongToast(getActivity(), getResources().getString(R.string.Cancelled));
            }

            @Override
            public void onError(FacebookException e) {
                Utils.showLongToast(getActivity(), getResources().getString(R.string.permission_denied));
            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips finishing while the fragment is detached, because getActivity() is then null.
        if (getWarehouse().isCancelled() && getActivity() != null)
            getActivity().finish();
    }

    @Override
    public FacebookPhotosWarehouse getWarehouse() {
        // Fetched lazily from the application's factory on first use; onCreate is the first
        // caller.
        if (mWarehouse == null)
            mWarehouse =
                    ObvaRiaApplication.getInstance().getFacebookPhotosWarehouseFactory().getInstance();
        return mWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        // Returns 0 for the empty-state button, icon and text, so no Facebook-specific empty
        // resources are supplied.
        return 0;
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    @Override
    public void onPhotosUploaded(JSONObject result) {
        // mFakeProgressBar is created by startLoading when confirm is pressed. Once the bar
        // finishes, this result reaches handlePostImageResult.
        mFakeProgressBar.uploadFinished(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK needs this forwarding to deliver the login result to the callback
        // registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Called by warehouse
    @Override
    public void onAccessTokenRequired() {
        // Tries the native app and falls back otherwise, asking for three read permissions. The
        // fragment is the caller so that the result returns to its own onActivityResult.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
                .setDefaultAudience(DefaultAudience.FRIENDS).logInWithReadPermissions(this,
                Arrays.asList("user_photos", "user_birthday", "email"));
    }

    @Override
    public void onPermissionDenied() {
        // Without the permission no photos can load, so the screen closes after the message.
        Utils.showLongToast(getActivity(), R.string.permission_denied);
        getActivity().finish();
    }

}

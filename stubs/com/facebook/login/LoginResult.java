// Stand-in for the Facebook SDK (login): outcome of a successful login.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * The new token and the permissions granted and denied.
 */
public class LoginResult {

    private final AccessToken mAccessToken;
    private final Set<String> mRecentlyGrantedPermissions;
    private final Set<String> mRecentlyDeniedPermissions;

    LoginResult(AccessToken accessToken, Set<String> granted, Set<String> denied) {
        mAccessToken = accessToken;
        mRecentlyGrantedPermissions = granted;
        mRecentlyDeniedPermissions = denied;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return mRecentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return mRecentlyDeniedPermissions;
    }
}

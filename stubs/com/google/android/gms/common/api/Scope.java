// Stand-in for the Google Play services base SDK: an OAuth scope.
package com.google.android.gms.common.api;

/**
 * One OAuth 2.0 scope string.
 */
public final class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}

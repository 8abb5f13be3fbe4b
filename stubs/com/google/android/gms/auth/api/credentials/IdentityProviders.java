// Stand-in for the Google Play services auth SDK: account types of identity providers.
package com.google.android.gms.auth.api.credentials;

/**
 * Account type names.
 */
public final class IdentityProviders {

    public static final String GOOGLE = "https://accounts.google.com";

    private IdentityProviders() {
    }
}

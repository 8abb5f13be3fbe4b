// Stand-in for the Google Play services auth SDK: what the hint picker asks for.
package com.google.android.gms.auth.api.credentials;

/**
 * The identifiers and account types the hint picker offers.
 */
public final class HintRequest {

    private CredentialPickerConfig mHintPickerConfig;
    private boolean mEmailAddressIdentifierSupported;
    private String[] mAccountTypes = new String[0];

    /** Builds a request. */
    public static final class Builder {

        private final HintRequest mRequest = new HintRequest();

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            mRequest.mHintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            mRequest.mEmailAddressIdentifierSupported = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            mRequest.mAccountTypes = accountTypes;
            return this;
        }

        public HintRequest build() {
            return mRequest;
        }
    }
}

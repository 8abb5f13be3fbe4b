// Stand-in for the Google Play services auth SDK: how the hint picker looks.
package com.google.android.gms.auth.api.credentials;

/**
 * Options of the hint picker's dialog.
 */
public final class CredentialPickerConfig {

    private boolean mShowCancelButton = true;

    /** Builds the options. */
    public static class Builder {

        private final CredentialPickerConfig mConfig = new CredentialPickerConfig();

        public Builder setShowCancelButton(boolean showCancelButton) {
            mConfig.mShowCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return mConfig;
        }
    }
}

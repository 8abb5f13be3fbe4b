// Stand-in for the Google Play Billing Library SDK: parameters of an acknowledge call.
package com.android.billingclient.api;

/**
 * The purchase token to acknowledge.
 */
public class AcknowledgePurchaseParams {

    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /** Builds the parameters. */
    public static class Builder {

        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}

// Stand-in for the Google Play Billing Library SDK: parameters of a consume call.
package com.android.billingclient.api;

/**
 * The purchase token to consume.
 */
public class ConsumeParams {

    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /** Builds the parameters. */
    public static class Builder {

        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}

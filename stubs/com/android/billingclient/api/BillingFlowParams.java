// Stand-in for the Google Play Billing Library SDK: parameters of a purchase flow.
package com.android.billingclient.api;

/**
 * The product a purchase flow is started for.
 */
public class BillingFlowParams {

    SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds the parameters. */
    public static class Builder {

        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}

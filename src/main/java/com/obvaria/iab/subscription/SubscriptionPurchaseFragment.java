/*
 * Supplies the subscription variant of the billing fragment by building its warehouse from two
 * endpoint paths, a lifecycle listener, the host's interceptor and a subscription model builder.
 */
package com.obvaria.iab.subscription;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingFragment;
import com.obvaria.iab.core.InAppBillingWarehouse;

public class SubscriptionPurchaseFragment extends ObvaRiaInAppBillingFragment<SubscriptionModel> {

    private InAppBillingWarehouse<SubscriptionModel> mWarehouse;

    public static SubscriptionPurchaseFragment newInstance() {
        return new SubscriptionPurchaseFragment();
    }

    @Override
    public InAppBillingWarehouse<SubscriptionModel> getWarehouse() {
        // The warehouse is built on first use and then reused for every later call. It needs
        // `mIabInterceptorHost`, so the first call must come when that host is available.
        if (mWarehouse == null) {
            mWarehouse = new InAppBillingWarehouse<SubscriptionModel>("payment/android_subscriptions", "payment/android_payment_dateme_on_match", new ObvaRiaIabLifecycleListener(), mIabInterceptorHost.getIabInterceptor(), new SubscriptionModelBuilder());
        }

        return mWarehouse;
    }

    /**
     * Subscription packages are all purchasable, so no free claim reports back to this screen.
     */
    @Override
    public void onFreeClaimSuccess(String s) {
    }

    /**
     * Failures are ignored in the same way, so this fragment takes no action on free claims.
     */
    @Override
    public void onFreeClaimFail(String s) {
    }
}

package com.obvaria.iab.subscription;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingFragment;
import com.obvaria.iab.core.InAppBillingWarehouse;

public class SubscriptionPurchaseFragment extends ObvaRiaInAppBillingFragment<SubscriptionModel> {

    private InAppBillingWarehouse<SubscriptionModel> mWarehouse;

    public static SubscriptionPurchaseFragment newInstance() {
        return new SubscriptionPurchaseFragment();
    }

    /**
     * The warehouse is created on first use and reused afterwards, so all callers share one
     * instance. getActivity() is read at that first call.
     */
    @Override
    public InAppBillingWarehouse<SubscriptionModel> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = new InAppBillingWarehouse<SubscriptionModel>(getActivity(), "payment/android_subscriptions", "payment/android_payment_dateme_on_match", "YOUR_BASE64_PUBLIC_KEY", new ObvaRiaIabLifecycleListener(), new SubscriptionModelBuilder());
        }

        return mWarehouse;
    }
}

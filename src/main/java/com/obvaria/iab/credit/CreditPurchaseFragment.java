/*
 * Lists the credit packages for purchase by giving the shared billing fragment a warehouse that is
 * bound to two server paths, the host's IAB interceptor and CreditModelBuilder.
 */
package com.obvaria.iab.credit;

import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingFragment;
import com.obvaria.iab.core.InAppBillingWarehouse;

public class CreditPurchaseFragment extends ObvaRiaInAppBillingFragment<CreditModel> {

    private InAppBillingWarehouse<CreditModel> mWarehouse;
    
    public static ObvaRiaInAppBillingFragment newInstance() {
        ObvaRiaInAppBillingFragment inAppBillingCoinPurchaseFragment = new CreditPurchaseFragment();
        return inAppBillingCoinPurchaseFragment;
    }

    @Override
    public InAppBillingWarehouse<CreditModel> getWarehouse() {
        // The warehouse is built once and reused, so every later call shares its state.
        // mIabInterceptorHost must already be set by the first call.
        if(mWarehouse==null){
            mWarehouse = new InAppBillingWarehouse<>("android/get_inapp_purchase_ids",
                    "payment/android_payment_dateme_on_match",
                    new ObvaRiaIabLifecycleListener(), mIabInterceptorHost.getIabInterceptor(),
                    new CreditModelBuilder());
        }

        return mWarehouse;
    }

    /**
     * Free-claim results do nothing on this screen.
     */
    @Override
    public void onFreeClaimSuccess(String s) {

    }

    @Override
    public void onFreeClaimFail(String s) {

    }
}

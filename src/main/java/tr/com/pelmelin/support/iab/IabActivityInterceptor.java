/*
 * Gives one activity the IIabInterceptor billing operations by forwarding each call to a
 * BillingClientProxy made for that activity, with an ExtendedPurchaseFlow built on the same proxy.
 * Calls that open the store sheet also pass the host from getActivity(); the others need only the
 * proxy. The proxy's connection is ended in onDestroy, so the interceptor should not be used after
 * the host forwards that call.
 */
package tr.com.pelmelin.support.iab;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import tr.com.pelmelin.support.app.interceptor.BaseActivityInterceptor;
import tr.com.pelmelin.support.iab.internal.ExtendedPurchaseFlow;

/**
 * The billing of one activity: a {@link BillingClientProxy} of its own, with purchase flows opened
 * on that activity. The connection closes when the host forwards onDestroy.
 */
public class IabActivityInterceptor extends BaseActivityInterceptor<Activity> implements IIabInterceptor {

    private final BillingClientProxy mBillingClientProxy;
    /**
     * Built on mBillingClientProxy, so extended purchase flows share this interceptor's connection
     * rather than opening one of their own.
     */
    private final ExtendedPurchaseFlow mExtendedPurchaseFlow;

    public IabActivityInterceptor(Activity activity) {
        super(activity);
        mBillingClientProxy = new BillingClientProxy(activity);
        mExtendedPurchaseFlow = new ExtendedPurchaseFlow(mBillingClientProxy);
    }

    @Override
    public void initialize(InitializationListener listener, String obfuscatedAccountId) {
        mBillingClientProxy.initialize(listener, obfuscatedAccountId);
    }

    @Override
    public boolean isSubscriptionsSupported() {
        return mBillingClientProxy.isSubscriptionsSupported();
    }

    @Override
    public void getSkuDetails(List<String> productIds, SkuDetailsResponseListener listener) {
        // No product type is passed here; the interface promises that this lookup covers one-time
        // products and subscriptions alike.
        mBillingClientProxy.getSkuDetails(productIds, null, listener);
    }

    @Override
    public void queryPurchases(QueryPurchasesResponseListener listener) {
        mBillingClientProxy.queryPurchases(null, listener);
    }

    @Override
    public void launchBillingFlow(SkuDetails skuDetails, LaunchBillingFlowListener listener) {
        mBillingClientProxy.launchBillingFlow(getActivity(), skuDetails, listener);
    }

    @Override
    public void launchExtendedPurchaseFlow(String productType, String obfuscatedAccountId, String productId,
                                           ExtendedPurchaseFlowListener listener) {
        // The flow takes the account id before the product type, unlike this method; both are
        // Strings, so swapped arguments would still compile.
        mExtendedPurchaseFlow.launchExtendedPurchaseFlow(getActivity(), obfuscatedAccountId, productType, productId, listener);
    }

    @Override
    public void consumePurchase(String purchaseToken, ConsumeResponseListener listener) {
        mBillingClientProxy.consumePurchase(purchaseToken, listener);
    }

    @Override
    public void consumeAll(List<String> purchaseTokens, MultipleConsumeListener listener) {
        mBillingClientProxy.consumeAll(purchaseTokens, listener);
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        mBillingClientProxy.acknowledgePurchase(purchaseToken, listener);
    }

    @Override
    public void onDestroy() {
        // The connection is ended first, so the proxy is closed before the base class runs its own
        // onDestroy handling.
        mBillingClientProxy.endConnection();
        super.onDestroy();
    }
}

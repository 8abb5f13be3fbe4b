package tr.com.pelmelin.support.iab;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * In-app billing as a screen offers it: the screen's activity is where the store sheet opens. Calls
 * made before the store connection is set up wait for it.
 *
 * @see IabActivityInterceptor
 */
public interface IIabInterceptor {

    /**
     * Connects to the store for the user obfuscatedAccountId.
     */
    void initialize(InitializationListener listener, String obfuscatedAccountId);

    boolean isSubscriptionsSupported();

    /**
     * Looks up one-time products and subscriptions alike.
     */
    void getSkuDetails(List<String> productIds, SkuDetailsResponseListener listener);

    /**
     * Lists the owned one-time products and subscriptions.
     */
    void queryPurchases(QueryPurchasesResponseListener listener);

    void launchBillingFlow(SkuDetails skuDetails, LaunchBillingFlowListener listener);

    /**
     * Buys one product from start to end: setup, lookup, owned check, purchase and, for a one-time
     * product, consume.
     *
     * @param productType BillingClient.SkuType of the product, or null to look in both
     */
    void launchExtendedPurchaseFlow(String productType, String obfuscatedAccountId, String productId,
                                    ExtendedPurchaseFlowListener listener);

    void consumePurchase(String purchaseToken, ConsumeResponseListener listener);

    void consumeAll(List<String> purchaseTokens, MultipleConsumeListener listener);

    void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener);

}

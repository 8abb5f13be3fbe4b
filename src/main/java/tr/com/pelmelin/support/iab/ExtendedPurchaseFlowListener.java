package tr.com.pelmelin.support.iab;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Follows every step of an ExtendedPurchaseFlow: setup, product lookup, owned-purchase query,
 * purchase, consume. Each step reports its raw result, also when the flow stops there;
 * {@link #onProductPurchased} comes last, only for a product that is bought (and consumed when it
 * is a one-time product).
 */
public interface ExtendedPurchaseFlowListener {

    void onInitialized(int responseCode);

    void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList);

    void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases);

    void onLaunchBillingFlowResponse(int responseCode, List<Purchase> purchases);

    void onConsumeResponse(@NonNull BillingResult billingResult, String purchaseToken);

    void onProductPurchased(@NonNull SkuDetails skuDetails, @NonNull Purchase purchase);

}

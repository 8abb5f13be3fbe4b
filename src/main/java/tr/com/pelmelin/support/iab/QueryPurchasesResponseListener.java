package tr.com.pelmelin.support.iab;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told the purchases the user owns.
 */
public interface QueryPurchasesResponseListener {

    /**
     * @param responseCode a BillingClient.BillingResponseCode
     * @param purchases    the owned purchases, or null when the query failed
     */
    void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases);

}

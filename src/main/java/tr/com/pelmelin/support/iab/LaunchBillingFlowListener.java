package tr.com.pelmelin.support.iab;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told how a purchase flow ended.
 */
public interface LaunchBillingFlowListener {

    /**
     * @param responseCode a BillingClient.BillingResponseCode; OK with the bought purchases,
     *                     USER_CANCELED when the user closed the store sheet
     * @param purchases    the purchases the flow made, or null when it made none
     */
    void onLaunchBillingFlowResponse(int responseCode, List<Purchase> purchases);

}

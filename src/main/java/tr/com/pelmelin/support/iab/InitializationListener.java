package tr.com.pelmelin.support.iab;

/**
 * Told when the billing connection is set up.
 */
public interface InitializationListener {

    /**
     * @param responseCode a BillingClient.BillingResponseCode, OK when billing can be used
     */
    void onInitialized(int responseCode);

}

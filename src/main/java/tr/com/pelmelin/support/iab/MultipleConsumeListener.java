package tr.com.pelmelin.support.iab;

/**
 * Told once every purchase of a consumeAll call has been consumed or has failed.
 */
public interface MultipleConsumeListener {

    /**
     * @param results        a BillingClient.BillingResponseCode per purchase, in the order the
     *                       tokens were given
     * @param purchaseTokens the tokens, in the same order
     */
    void onMultipleConsumeResponse(int[] results, String[] purchaseTokens);

}

/*
 * Wraps a purchase query as an IBillingClientTask that is either executed against a BillingClient
 * or told its execution failed, and both paths answer the same listener with a plain response
 * code. A failed run reports a null purchase list, so the listener must accept null next to the
 * code.
 */
package tr.com.pelmelin.support.iab.internal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import tr.com.pelmelin.support.iab.QueryPurchasesResponseListener;

public class QueryPurchasesTask implements IBillingClientTask {
    private final String mType;
    private final QueryPurchasesResponseListener mListener;

    public QueryPurchasesTask(String type, QueryPurchasesResponseListener listener) {
        this.mType = type;
        this.mListener = listener;
    }

    @Override
    public void execute(BillingClient billingClient) {
        // The BillingResult is reduced to its response code; its debug message does not reach the
        // listener.
        billingClient.queryPurchasesAsync(mType, (billingResult, list) -> mListener.onQueryPurchaseResponse(billingResult.getResponseCode(), list));
    }

    @Override
    public void notifyExecutionFailed(BillingResult billingResult) {
        mListener.onQueryPurchaseResponse(billingResult.getResponseCode(), null);
    }
}

package tr.com.pelmelin.support.iab.internal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * One call on the billing client, queued by the BillingClientProxy until the client is connected.
 * Exactly one of the two methods runs for each task.
 */
public interface IBillingClientTask {

    /**
     * Runs the call on a connected client.
     */
    void execute(BillingClient billingClient);

    /**
     * The client could not connect; the task reports this result to its listener instead.
     */
    void notifyExecutionFailed(BillingResult billingResult);

}

/*
 * Each public call wraps its work in an IBillingClientTask and hands it to execute, which runs it
 * at once on a ready client or queues it and starts connect. The connection callback then drains
 * the queue through onConnectionResult, running each task or failing it with the setup result.
 * mBillingClient, mConnecting and both queues are shared by every call, and the client's identity
 * tells a current connection apart from one dropped by endConnection. Calls covering both product
 * types chain the subscription task inside the one-time task's callback, so the two requests never
 * run in parallel. A purchase listener is held from launchBillingFlow until onPurchasesUpdated
 * answers it.
 */
package tr.com.pelmelin.support.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tr.com.pelmelin.support.iab.internal.IBillingClientTask;
import tr.com.pelmelin.support.iab.internal.QueryPurchasesTask;

/**
 * Holds one BillingClient and runs every call on it once it is connected: calls made earlier wait
 * in a queue, a lost connection is set up again on the next call, and a failed setup answers each
 * waiting call with the setup's result. Calls without a product type ask both one-time products and
 * subscriptions and merge the answers. All listeners are called on the main thread.
 */
public class BillingClientProxy implements PurchasesUpdatedListener {

    private static final String TAG = "BillingClientProxy";

    /**
     * The store's answer when the device's Play Store does not offer the product type.
     */
    private static final int FEATURE_NOT_SUPPORTED = -2;

    private final Context mContext;
    /**
     * Null until the first connect and again after endConnection; connection callbacks compare
     * against it to drop answers for a client that was ended.
     */
    private BillingClient mBillingClient;
    /**
     * True from startConnection until setup finishes or the service disconnects, so that calls
     * arriving meanwhile join the queue instead of starting a second connection.
     */
    private boolean mConnecting;
    /**
     * Tasks waiting for the connection now being set up; each is run or failed exactly once in
     * onConnectionResult.
     */
    private final List<IBillingClientTask> mPendingTasks = new ArrayList<>();
    private final List<InitializationListener> mInitializationListeners = new ArrayList<>();
    /**
     * Listener of the open purchase flow, or null when no flow is open.
     */
    private LaunchBillingFlowListener mLaunchBillingFlowListener;
    /**
     * Stays false until the store answers a subscription request, so before any such request
     * isSubscriptionsSupported follows readiness only.
     */
    private boolean mSubscriptionsUnsupported;

    public BillingClientProxy(Context context) {
        // Uses the application context where one exists; connect builds the BillingClient from
        // this context, and it lives as long as the proxy.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Connects to the store, or reports at once when already connected.
     *
     * @param obfuscatedAccountId the signed-in user's id; the BillingFlowParams on the class path
     *                            take no account id, so it is not sent with purchases
     */
    public void initialize(InitializationListener listener, String obfuscatedAccountId) {
        // A ready client answers OK right away and the listener is not queued; otherwise every
        // listener added while a connection is pending waits for that same setup result.
        if (mBillingClient != null && mBillingClient.isReady()) {
            listener.onInitialized(BillingClient.BillingResponseCode.OK);
            return;
        }
        mInitializationListeners.add(listener);
        connect();
    }

    private boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    /**
     * False once the store answered a subscription request with "feature not supported", or while
     * there is no connection.
     */
    public boolean isSubscriptionsSupported() {
        // A stale flag has no effect without a connection, because readiness is checked first.
        return isReady() && !mSubscriptionsUnsupported;
    }

    /**
     * Looks up product details. With a null productType both types are asked and the lists merged,
     * one-time products first; a product both lists name is kept once.
     */
    public void getSkuDetails(final List<String> productIds, final String productType,
                              final SkuDetailsResponseListener listener) {
        if (productType != null) {
            execute(new SkuDetailsTask(productIds, productType, listener));
            return;
        }
        // The subscription request is issued from inside the one-time callback, so it is queued or
        // run only after the first answer arrives, and it goes through execute again in case the
        // connection dropped in between.
        execute(new SkuDetailsTask(productIds, BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final BillingResult inappResult, final List<SkuDetails> inappDetails) {
                execute(new SkuDetailsTask(productIds, BillingClient.SkuType.SUBS, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult subsResult, List<SkuDetails> subsDetails) {
                        List<SkuDetails> merged = new ArrayList<>();
                        Set<String> seen = new HashSet<>();
                        addUnseen(merged, seen, inappDetails);
                        addUnseen(merged, seen, subsDetails);
                        // An unsupported subscription type does not spoil the one-time answer.
                        boolean subsUsable = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                || subsResult.getResponseCode() == FEATURE_NOT_SUPPORTED;
                        // Example: one-time OK and subscriptions answering the unsupported code
                        // gives the one-time result with the one-time list; any other subscription
                        // error is reported instead, while the merged list still holds whatever
                        // one-time details came back.
                        listener.onSkuDetailsResponse(subsUsable ? inappResult : subsResult, merged);
                    }
                }));
            }
        }));
    }

    /**
     * Lists the owned purchases of one type, or of both types with a null type.
     */
    public void queryPurchases(final String productType, final QueryPurchasesResponseListener listener) {
        if (productType != null) {
            // Only subscription queries are wrapped, so that their answer updates the support
            // flag.
            execute(new QueryPurchasesTask(productType, trackSubscriptionSupport(productType, listener)));
            return;
        }
        execute(new QueryPurchasesTask(BillingClient.SkuType.INAPP, new QueryPurchasesResponseListener() {
            @Override
            public void onQueryPurchaseResponse(final int inappCode, final List<Purchase> inappPurchases) {
                execute(new QueryPurchasesTask(BillingClient.SkuType.SUBS,
                        trackSubscriptionSupport(BillingClient.SkuType.SUBS, new QueryPurchasesResponseListener() {
                    @Override
                    public void onQueryPurchaseResponse(int subsCode, List<Purchase> subsPurchases) {
                        // A failed one-time query is reported on its own with a null list, even
                        // though the subscription query has already run.
                        if (inappCode != BillingClient.BillingResponseCode.OK) {
                            listener.onQueryPurchaseResponse(inappCode, null);
                            return;
                        }
                        // The list stays modifiable; callers add to it.
                        List<Purchase> merged = new ArrayList<>(inappPurchases == null ? new ArrayList<Purchase>() : inappPurchases);
                        if (subsCode == BillingClient.BillingResponseCode.OK && subsPurchases != null) {
                            merged.addAll(subsPurchases);
                        } else if (subsCode != FEATURE_NOT_SUPPORTED) {
                            listener.onQueryPurchaseResponse(subsCode, null);
                            return;
                        }
                        listener.onQueryPurchaseResponse(BillingClient.BillingResponseCode.OK, merged);
                    }
                })));
            }
        }));
    }

    /**
     * Opens the store sheet for one product. The listener gets the outcome once: at once when the
     * store refuses to open, else when the flow ends. A new flow replaces the listener of one still
     * open.
     */
    public void launchBillingFlow(final Activity activity, final SkuDetails skuDetails,
                                  final LaunchBillingFlowListener listener) {
        execute(new IBillingClientTask() {
            @Override
            public void execute(BillingClient billingClient) {
                // Stored before launching so that onPurchasesUpdated finds it when the flow ends;
                // cleared on refusal so a stray later update only gets logged.
                mLaunchBillingFlowListener = listener;
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mLaunchBillingFlowListener = null;
                    listener.onLaunchBillingFlowResponse(result.getResponseCode(), null);
                }
            }

            @Override
            public void notifyExecutionFailed(BillingResult billingResult) {
                // The connection failed, so the flow never opened and the setup code is the only
                // answer.
                listener.onLaunchBillingFlowResponse(billingResult.getResponseCode(), null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Read and clear before calling out, so each flow listener is answered at most once even
        // if the listener starts a new flow.
        LaunchBillingFlowListener listener = mLaunchBillingFlowListener;
        mLaunchBillingFlowListener = null;
        if (listener != null) {
            listener.onLaunchBillingFlowResponse(billingResult.getResponseCode(), purchases);
        } else {
            Log.w(TAG, "Purchase update without an open flow: " + billingResult.getResponseCode());
        }
    }

    /**
     * Consumes a one-time product so it can be bought again.
     */
    public void consumePurchase(final String purchaseToken, final ConsumeResponseListener listener) {
        execute(new IBillingClientTask() {
            @Override
            public void execute(BillingClient billingClient) {
                // The store's listener is passed on unchanged; only a failed connection makes this
                // proxy call it itself.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
            }

            @Override
            public void notifyExecutionFailed(BillingResult billingResult) {
                listener.onConsumeResponse(billingResult, purchaseToken);
            }
        });
    }

    /**
     * Consumes every token, one after the other, and reports all results together in the order of
     * the tokens.
     */
    public void consumeAll(final List<String> purchaseTokens, final MultipleConsumeListener listener) {
        // Results are written by index, so the order of the tokens is kept whatever codes come
        // back. An empty list reports at once with two empty arrays.
        final String[] tokens = purchaseTokens.toArray(new String[0]);
        final int[] results = new int[tokens.length];
        consumeFrom(0, tokens, results, listener);
    }

    private void consumeFrom(final int index, final String[] tokens, final int[] results,
                             final MultipleConsumeListener listener) {
        // Each consume starts only from the previous one's callback. Example with tokens a and b:
        // a's code goes to results[0], then b is consumed, its code goes to results[1], and then
        // the listener gets both.
        if (index >= tokens.length) {
            listener.onMultipleConsumeResponse(results, tokens);
            return;
        }
        consumePurchase(tokens[index], new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // A connection failure also arrives here through notifyExecutionFailed, so a token
                // that was never consumed still gets a code and the chain goes on.
                results[index] = billingResult.getResponseCode();
                consumeFrom(index + 1, tokens, results, listener);
            }
        });
    }

    /**
     * Acknowledges a subscription or a product that is not consumed; Play refunds purchases left
     * unacknowledged.
     */
    public void acknowledgePurchase(final String purchaseToken, final AcknowledgePurchaseResponseListener listener) {
        execute(new IBillingClientTask() {
            @Override
            public void execute(BillingClient billingClient) {
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
            }

            @Override
            public void notifyExecutionFailed(BillingResult billingResult) {
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    /**
     * Closes the connection. Calls made later connect again.
     */
    public void endConnection() {
        if (mBillingClient != null) {
            // Nulling the client makes any setup callback still pending for it return early.
            // Queued tasks are not dropped; they run after the next connection.
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mConnecting = false;
        // An open flow loses its listener, so its later update is only logged.
        mLaunchBillingFlowListener = null;
    }

    /**
     * Ready means the client reports itself connected; a dropped connection therefore lands in the
     * queue and triggers connect.
     */
    private void execute(IBillingClientTask task) {
        if (isReady()) {
            task.execute(mBillingClient);
        } else {
            mPendingTasks.add(task);
            connect();
        }
    }

    private void connect() {
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        // After a disconnect the existing client is reused; a new one is built only after
        // endConnection or on first use.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // The local copy lets both callbacks check whether this client is still the current one.
        final BillingClient billingClient = mBillingClient;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingClient != mBillingClient) {
                    // endConnection ran meanwhile; this client is no longer used.
                    return;
                }
                mConnecting = false;
                onConnectionResult(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (billingClient == mBillingClient) {
                    // Only clearing the flag lets the next execute call connect again; queued
                    // tasks wait for that call.
                    mConnecting = false;
                }
            }
        });
    }

    private void onConnectionResult(BillingResult billingResult) {
        // Both lists are copied and cleared before anyone is called, because a listener or a
        // failed task may call execute again. Example: a one-time query fails here, its callback
        // queues the subscription query, mConnecting is already false, so a fresh connection
        // starts and the new task waits for it instead of joining this loop.
        List<InitializationListener> initializationListeners = new ArrayList<>(mInitializationListeners);
        mInitializationListeners.clear();
        // Initialization listeners always hear the result before any queued task runs or fails.
        for (InitializationListener listener : initializationListeners) {
            listener.onInitialized(billingResult.getResponseCode());
        }
        List<IBillingClientTask> tasks = new ArrayList<>(mPendingTasks);
        mPendingTasks.clear();
        boolean connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        for (IBillingClientTask task : tasks) {
            if (connected) {
                task.execute(mBillingClient);
            } else {
                task.notifyExecutionFailed(billingResult);
            }
        }
    }

    /**
     * Products are matched by product id; the first list wins, so a product found in both keeps
     * its one-time details. A null list adds nothing.
     */
    private static void addUnseen(List<SkuDetails> merged, Set<String> seen, List<SkuDetails> details) {
        if (details == null) {
            return;
        }
        for (SkuDetails skuDetails : details) {
            if (seen.add(skuDetails.getSku())) {
                merged.add(skuDetails);
            }
        }
    }

    /**
     * Returns the listener unchanged for any type other than subscriptions.
     */
    private QueryPurchasesResponseListener trackSubscriptionSupport(final String productType,
                                                                    final QueryPurchasesResponseListener listener) {
        if (!BillingClient.SkuType.SUBS.equals(productType)) {
            return listener;
        }
        return new QueryPurchasesResponseListener() {
            @Override
            public void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases) {
                noteSubscriptionAnswer(responseCode);
                listener.onQueryPurchaseResponse(responseCode, purchases);
            }
        };
    }

    /**
     * Only these two codes change the flag; any other error leaves the last known answer in place.
     */
    private void noteSubscriptionAnswer(int responseCode) {
        if (responseCode == FEATURE_NOT_SUPPORTED) {
            mSubscriptionsUnsupported = true;
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            mSubscriptionsUnsupported = false;
        }
    }

    /**
     * One product-details query of a single type.
     */
    private class SkuDetailsTask implements IBillingClientTask {

        private final List<String> mProductIds;
        private final String mProductType;
        private final SkuDetailsResponseListener mListener;

        SkuDetailsTask(List<String> productIds, String productType, SkuDetailsResponseListener listener) {
            mProductIds = productIds;
            mProductType = productType;
            mListener = listener;
        }

        @Override
        public void execute(BillingClient billingClient) {
            // The product ids are copied when the task runs, not when it is queued, so changes
            // made to the caller's list before the connection is ready still reach the request.
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(new ArrayList<>(mProductIds))
                    .setType(mProductType)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Product lookups also update subscription support, so either kind of
                    // subscription request can set or clear the flag.
                    if (BillingClient.SkuType.SUBS.equals(mProductType)) {
                        noteSubscriptionAnswer(billingResult.getResponseCode());
                    }
                    mListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                }
            });
        }

        @Override
        public void notifyExecutionFailed(BillingResult billingResult) {
            // On a failed connection the listener gets the setup result and a null list.
            mListener.onSkuDetailsResponse(billingResult, null);
        }
    }
}

/*
 * Loads a product catalogue from a server, joins each entry with store data from Google Play
 * Billing through an interceptor, and runs purchases and free claims for the items a screen lists.
 * loadFirstPage starts store setup once and sends the fetch. The response callback builds models,
 * queries SKU details and owned purchases, consumes or reports leftover purchases, then fills
 * billingModels and notifies on the main thread. A purchase runs through launchBillingFlow, then
 * consume or acknowledge, then a server report whose reply reaches listeners as success or error.
 * Flags defer a fetch until setup finishes and hold the list notification while a payment report
 * is pending.
 */
package com.obvaria.iab.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.coin.CoinInAppBillingWarehouse;
import com.obvaria.iab.coin.CoinModel;
import com.obvaria.social.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;
import tr.com.pelmelin.support.iab.InitializationListener;
import tr.com.pelmelin.support.iab.LaunchBillingFlowListener;
import tr.com.pelmelin.support.iab.MultipleConsumeListener;
import tr.com.pelmelin.support.iab.PurchaseTracker;
import tr.com.pelmelin.support.iab.QueryPurchasesResponseListener;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Generic over the model type so the same flow serves any InAppBillingModel subclass; instances of
 * CoinInAppBillingWarehouse are routed to a separate callback that reads a nested response layout
 * and fetches old prices.
 */
public class InAppBillingWarehouse<T extends InAppBillingModel> extends BaseWarehouse<T> {
    /**
     * Models shown by the list; each successful refresh clears it and adds the new models, and the
     * ad board and purchase(position) index into it.
     */
    protected final List<T> billingModels;
    /**
     * Catalogue endpoint fetched with GET on every load, with params appended when the second
     * constructor supplied them.
     */
    private final String mFetchUrl;
    /**
     * Endpoint that receives each completed purchase through InAppBillingPaymentManager.
     */
    private final String mPaymentUrl;
    private ObjectBuilder<T> builder;
    private final IabLifecycleListener listener;
    private String negativeButtonText;
    private String pageHeader;
    private ArrayList<InAppBillingPagerItem> pagerItems;
    private PurchaseTracker purchaseTracker;
    private ListAdBoard<T> adBoard;
    private IIabInterceptor mIabInterceptor;
    private List<SkuDetails> mSkuDetails;
    /**
     * Set once the store connection reports OK; the refresh callbacks query the store only after
     * this.
     */
    private boolean mSetupDone;
    /**
     * Records that a catalogue response arrived before setup finished, so onInitialized can rerun
     * refreshData.
     */
    private boolean mRefreshWhenIabHelperConnected;
    /**
     * True until the first loadFirstPage, so the store connection is initialized only once per
     * instance.
     */
    private boolean mShouldStartSetup;
    /**
     * While true, list notification waits for a payment report or consume result, and new
     * catalogue responses only update page texts and the pager.
     */
    private boolean mPostponeRefresh;
    private JSONObject mFeedbackJSONDialog;
    private String mSubscriptonInfoText;
    private boolean mFyberOfferWallEnabled;
    /**
     * Extra parameters sent with every payment report; null until setPaymentParams is called.
     */
    private HashMap<String, String> paymentParams;
    /**
     * Previous product ids of coin models, rebuilt on each coin refresh and priced by
     * queryOldSkuPrices.
     */
    private List<String> oldSkuIds;
    /**
     * Query parameters for the catalogue fetch; stays null when the first constructor is used.
     */
    private HashMap<String, String> params = null;
    private List<SkuDetails> oldSkuDetailsList;
    /**
     * Receives the store setup result; on OK it marks setup done and replays a fetch that arrived
     * too early, otherwise it reports a generic error and ends the refreshing state.
     */
    private InitializationListener mInitializationListener = new InitializationListener() {
        @Override
        public void onInitialized(int response) {
            if (response == BillingClient.BillingResponseCode.OK) {
                mSetupDone = true;
                if (mRefreshWhenIabHelperConnected) {
                    mRefreshWhenIabHelperConnected = false;
                    refreshData();
                }
            } else {
                forwardErrorEvent(null);
                onDataRefreshed();
            }
        }
    };
    /**
     * Handles the purchase screen result: for a completed purchase each product is consumed
     * (one-time items) or acknowledged (subscriptions) before the server is told; other outcomes
     * end the refreshing state and inform the lifecycle listener.
     */
    private LaunchBillingFlowListener mLaunchPurchaseFlowListener = new LaunchBillingFlowListener() {

        @Override
        public void onLaunchBillingFlowResponse(int resultCode, List<Purchase> purchases) {
            // Only the first purchase of a non-empty list is handled.
            if (resultCode == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()) {
                final Purchase purchase = purchases.get(0);

                // A purchase can name several products; each is looked up in the SKU details of
                // the last refresh.
                for (String productId : purchase.getSkus()) {
                    final SkuDetails skuDetails = getSkuDetails(productId);
                    if (skuDetails == null) {
                        forwardErrorEvent(null);
                        onDataRefreshed();
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // One-time items are consumed, which in Play Billing lets them be bought
                        // again; only a successful consume leads to the server report.
                        if (skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
                            mIabInterceptor.consumePurchase(purchase.getPurchaseToken(), (billingResult, ignored) -> {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    sendPaymentRequest(purchase);
                                } else {
                                    forwardErrorEvent(null);
                                    onDataRefreshed();
                                }
                                listener.onConsumeFinished(billingResult.getResponseCode(), purchase);
                            });
                        } else {
                            // Subscriptions are acknowledged only if they are not acknowledged
                            // yet, and the server report follows a successful acknowledgement.
                            if (!purchase.isAcknowledged())
                                mIabInterceptor.acknowledgePurchase(purchase.getPurchaseToken(), billingResult -> {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        sendPaymentRequest(purchase);
                                    } else {
                                        forwardErrorEvent(null);
                                        onDataRefreshed();
                                    }
                                    listener.onAcknowledgePurchaseFinished(billingResult.getResponseCode(), purchase);
                                });
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // A pending payment counts as a success event with no text; no server
                        // report is sent until it completes.
                        forwardSuccessEvent(null);
                        onDataRefreshed();
                    } else {
                        forwardErrorEvent(null);
                        onDataRefreshed();
                    }
                    // The lifecycle listener hears once per product id of the purchase, whatever
                    // branch ran above.
                    listener.onIabPurchaseFinished(resultCode, purchase);
                }
            } else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel ends the refreshing state without any error event.
                onDataRefreshed();
                listener.onIabPurchaseFinished(resultCode, null);
            } else {
                forwardErrorEvent(null);
                onDataRefreshed();
                listener.onIabPurchaseFinished(resultCode, null);
            }
        }
    };
    /**
     * Handles the general catalogue response: builds models, queries their store details and owned
     * purchases, fills in prices, processes purchases still owned, and publishes the new list.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response, boolean isFromCache, boolean isUpToDateCache) {
            pageResponseReceived(response);
            // Page texts and pager are already updated above; the list itself stays as is until
            // the postponed report clears the flag.
            if (mPostponeRefresh) {
                return;
            }

            // Without a store connection the response is parked and onInitialized calls
            // refreshData again once setup succeeds.
            if (mSetupDone) {
                mRefreshWhenIabHelperConnected = false;

                final List<T> models = new ArrayList<>();

                // Each entry becomes a model; claimable items are listed but not asked of the
                // store, while every other usage type, null included, is added to the store query.
                JSONArray ids = response.optJSONArray("ids");
                final ArrayList<String> productIds = new ArrayList<>();
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject jsonObject = ids.optJSONObject(i);
                        T model = builder.build(jsonObject);
                        if (model.getUsageType() != null && model.getUsageType().equals("claimable")) {
                            models.add(model);
                        } else {
                            productIds.add(model.getId());
                            models.add(model);
                        }
                    }
                }

                // Server supplied dialog content kept for the screen to read through
                // getFeedbackJSONDialog.
                mFeedbackJSONDialog = response.optJSONObject("feedbackJSONDialog");

                try {
                    mIabInterceptor.getSkuDetails(productIds, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                            // Replaces the details used by getSkuDetails for later purchases and
                            // payment reports.
                            mSkuDetails = details;

                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                mIabInterceptor.queryPurchases(new QueryPurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases) {
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                            for (T model : models) {
                                                SkuDetails skuDetails = getSkuDetails(model.getId());
                                                if (skuDetails != null) {

                                                    model.setSkuDetails(skuDetails);

                                                    model.setPlayStoreTitle(skuDetails.getTitle());
                                                    model.setDescription(skuDetails.getDescription());
                                                    model.setPrice(skuDetails.getPrice());
                                                    // The introductory price is set only when the store
                                                    // gives one, e.g. 990000 micros becomes 0.99.
                                                    if (skuDetails.getIntroductoryPriceAmountMicros() != 0) {
                                                        model.setIntroductoryPrice(skuDetails.getIntroductoryPriceAmountMicros() / 1000000.0);
                                                    }
                                                    model.setType(skuDetails.getType());
                                                    // Strips the number and keeps the symbol, e.g.
                                                    // "€1.234,56" gives "€" and "4.99 €" gives " €".
                                                    model.setPriceCurrencyIcon(model.getPrice().replaceAll("[0-9]+((\\.|,)[0-9]+)*", ""));
                                                    // Micros are millionths of the currency unit, so
                                                    // 4990000 gives 4.99.
                                                    model.setPriceAmount(skuDetails.getPriceAmountMicros() / 1000000.0);
                                                    String currencyCode = skuDetails.getPriceCurrencyCode();
                                                    // EUR and TRY codes become their symbols; any other
                                                    // code such as USD is stored unchanged.
                                                    if (currencyCode.equals("EUR")) {
                                                        currencyCode = "€";
                                                    }
                                                    if (currencyCode.equals("TRY")) {
                                                        currencyCode = "₺";
                                                    }
                                                    model.setPriceCurrency(currencyCode);

                                                    // Looks for an owned purchase of this product; an
                                                    // owned, purchased subscription is reported to the
                                                    // server and holds the list notification until the
                                                    // reply.
                                                    Purchase purchase = getPurchase(purchases, skuDetails.getSku());
                                                    if (purchase != null) {
                                                        if (skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
                                                            purchases.add(purchase);
                                                        } else {
                                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                                mPostponeRefresh = true;
                                                                sendPaymentRequest(purchase);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Owned purchases in the PURCHASED state are consumed
                                            // together; other states are left alone.
                                            if (purchases != null) {
                                                List<String> purchaseTokens = new ArrayList<>();
                                                for (Purchase purchase : purchases) {
                                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                        purchaseTokens.add(purchase.getPurchaseToken());
                                                    }
                                                }
                                                if (!purchaseTokens.isEmpty()) {
                                                    // Holds the notification until the consume results
                                                    // or a payment reply arrive.
                                                    mPostponeRefresh = true;
                                                    mIabInterceptor.consumeAll(purchaseTokens, new MultipleConsumeListener() {
                                                        @Override
                                                        public void onMultipleConsumeResponse(int[] results, String[] tokens) {
                                                            boolean purchaseOccurred = false;
                                                            // Each successful consume is reported to the server,
                                                            // and every result is then passed to the lifecycle
                                                            // listener.
                                                            for (int i = 0; i < results.length; i++) {
                                                                if (results[i] == BillingClient.BillingResponseCode.OK) {
                                                                    sendPaymentRequest(purchases.get(i));
                                                                    purchaseOccurred = true;
                                                                }
                                                            }
                                                            for (int i = 0; i < results.length; i++) {
                                                                int result = results[i];
                                                                listener.onConsumeFinished(result, purchases.get(i));
                                                            }
                                                            // With nothing to report, no payment reply will
                                                            // clear the flag, so it is cleared here and the list
                                                            // published.
                                                            if (mPostponeRefresh && purchaseOccurred == false) {
                                                                mPostponeRefresh = false;
                                                                performNotifyDatasetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                refreshData();
                                            }

                                            // The list is replaced even when notification is held;
                                            // the adapter sees the change only when
                                            // performNotifyDatasetChanged runs.
                                            billingModels.clear();
                                            billingModels.addAll(models);

                                            if (!mPostponeRefresh) {
                                                performNotifyDatasetChanged();
                                            }
                                        } else {
                                            onDataRefreshed();
                                            defaultNetworkError();
                                        }
                                    }
                                });
                            } else {
                                onDataRefreshed();
                                defaultNetworkError();
                            }
                        }
                    });
                } catch (IllegalStateException ex) {
                    // If the store query cannot start, the current list is notified so the
                    // refreshing state still ends.
                    performNotifyDatasetChanged();
                }
            } else {
                mRefreshWhenIabHelperConnected = true;
            }
        }
    };

    /**
     * Coin variant of the catalogue callback: items and pager sit under "data", only "purchasable"
     * and "claimable" items are listed, and models carrying an old product id trigger a second
     * price query.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshCoinDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response, boolean isFromCache, boolean isUpToDateCache) {
            pageResponseReceived(response);
            if (mPostponeRefresh) {
                return;
            }

            if (mSetupDone) {
                mRefreshWhenIabHelperConnected = false;

                final List<T> models = new ArrayList<>();

                oldSkuIds = new ArrayList<>();
                oldSkuDetailsList = new ArrayList<>();
                // Expects a "data" object holding an "items" array.
                JSONArray ids = response.optJSONObject("data").optJSONArray("items");
                final ArrayList<String> productIds = new ArrayList<>();
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject jsonObject = ids.optJSONObject(i);
                        T model = builder.build(jsonObject);
                        // Every item needs a usage type here; types other than the two handled are
                        // neither listed nor queried from the store.
                        if (model.getUsageType().equals("purchasable")) {
                            productIds.add(model.getId());
                            models.add(model);
                        } else if (model.getUsageType().equals("claimable")) {
                            models.add(model);
                        }
                        // Relies on the builder producing CoinModel instances for coin warehouses.
                        CoinModel coinModel = (CoinModel) model;
                        // Models with a non-empty old product id add it to oldSkuIds for the
                        // old-price lookup.
                        if (!coinModel.getOldProductId().equals("")) {
                            oldSkuIds.add(coinModel.getOldProductId());
                        }
                    }
                }

                try {
                    mIabInterceptor.getSkuDetails(productIds, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                            mSkuDetails = details;

                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                mIabInterceptor.queryPurchases(new QueryPurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases) {
                                        // Unlike the general callback, this checks the purchase
                                        // query's own response code.
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {

                                            for (T model : models) {
                                                SkuDetails skuDetails = getSkuDetails(model.getId());
                                                if (skuDetails != null) {

                                                    model.setSkuDetails(skuDetails);

                                                    model.setPlayStoreTitle(skuDetails.getTitle());
                                                    model.setDescription(skuDetails.getDescription());
                                                    model.setPrice(skuDetails.getPrice());
                                                    model.setType(skuDetails.getType());
                                                    model.setPriceCurrencyIcon(model.getPrice().replaceAll("[0-9]+((\\.|,)[0-9]+)*", ""));
                                                    model.setPriceAmount(skuDetails.getPriceAmountMicros() / 1000000.0);
                                                    String currencyCode = skuDetails.getPriceCurrencyCode();
                                                    if (currencyCode.equals("EUR")) {
                                                        currencyCode = "€";
                                                    }
                                                    if (currencyCode.equals("TRY")) {
                                                        currencyCode = "₺";
                                                    }
                                                    model.setPriceCurrency(currencyCode);

                                                    Purchase purchase = getPurchase(purchases, skuDetails.getSku());
                                                    if (purchase != null) {
                                                        if (skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
                                                            purchases.add(purchase);
                                                        } else {
                                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                                mPostponeRefresh = true;
                                                                sendPaymentRequest(purchase);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Purchased items still owned are consumed and
                                            // reported, in the same way as in the general
                                            // callback.
                                            List<String> purchaseTokens = new ArrayList<>();
                                            for (Purchase purchase : purchases) {
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    purchaseTokens.add(purchase.getPurchaseToken());
                                                }
                                            }
                                            if (!purchaseTokens.isEmpty()) {
                                                mPostponeRefresh = true;
                                                mIabInterceptor.consumeAll(purchaseTokens, new MultipleConsumeListener() {
                                                    @Override
                                                    public void onMultipleConsumeResponse(int[] results, String[] tokens) {
                                                        boolean purchaseOccurred = false;
                                                        for (int i = 0; i < results.length; i++) {
                                                            if (results[i] == BillingClient.BillingResponseCode.OK) {
                                                                sendPaymentRequest(purchases.get(i));
                                                                purchaseOccurred = true;
                                                            }
                                                        }
                                                        for (int i = 0; i < results.length; i++) {
                                                            int result = results[i];
                                                            listener.onConsumeFinished(result, purchases.get(i));
                                                        }
                                                        if (mPostponeRefresh && purchaseOccurred == false) {
                                                            mPostponeRefresh = false;
                                                            performNotifyDatasetChanged();
                                                        }
                                                    }
                                                });
                                            }

                                            billingModels.clear();
                                            billingModels.addAll(models);
                                            // When old ids exist, notification is left to
                                            // queryOldSkuPrices after those prices arrive.
                                            if (oldSkuIds.size() != 0) {
                                                queryOldSkuPrices(oldSkuIds);
                                            }

                                            // Publishes here only when nothing is pending and no
                                            // old prices are to be fetched.
                                            if (!mPostponeRefresh && oldSkuIds.size() == 0) {
                                                performNotifyDatasetChanged();
                                            }
                                        } else {
                                            onDataRefreshed();
                                            defaultNetworkError();
                                        }
                                    }
                                });
                            } else {
                                onDataRefreshed();
                                defaultNetworkError();
                            }
                        }
                    });
                } catch (IllegalStateException ex) {
                    performNotifyDatasetChanged();
                }
            } else {
                mRefreshWhenIabHelperConnected = true;
            }
        }
    };

    /**
     * Fetches store details for the old product ids and writes each price into the coin models
     * whose old product id matches, then publishes the list.
     */
    private void queryOldSkuPrices(List<String> oldSkuIds) {
        mIabInterceptor.getSkuDetails(oldSkuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Each returned detail is compared with every model, e.g. 9990000 micros sets
                    // an old price of 9.99f; unmatched models keep their old price.
                    for (int i = 0; i < details.size(); i++)
                        for (int j = 0; j < billingModels.size(); j++)
                            if (((CoinModel) billingModels.get(j)).getOldProductId().equals(details.get(i).getSku())) {
                                ((CoinModel) billingModels.get(j)).setOldPrice((float) (details.get(i).getPriceAmountMicros() / 1000000.0));
                            }
                    // Reached only on an OK result; any other result leaves the list unpublished
                    // by this call.
                    performNotifyDatasetChanged();
                }
            }
        });
    }

    /**
     * Handles the server reply to a free claim, passing its "flash" message to listeners as claim
     * success or failure.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> claimCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(final JSONObject jsonResponse,
                               boolean isFromCache, boolean isUpToDateCache) {
            // A missing "success" key reads as false and is reported as a failed claim.
            if (jsonResponse.optBoolean("success")) {
                forwardFreeClaimSuccessEvent(jsonResponse.optString("flash"));
            } else {
                forwardFreeClaimErrorEvent(jsonResponse.optString("flash"));
            }
        }
    };

    /**
     * Builds a warehouse with no fetch parameters; store setup is left for the first
     * loadFirstPage.
     */
    public InAppBillingWarehouse(final String fetchUrl, String paymentUrl, IabLifecycleListener listener, IIabInterceptor interceptor, ObjectBuilder<T> builder) {
        this.listener = listener;
        this.builder = builder;
        this.mFetchUrl = fetchUrl;
        this.mPaymentUrl = paymentUrl;
        this.billingModels = new ArrayList<>();
        mIabInterceptor = interceptor;
        // The ad board is built over billingModels and the adapter notifier, so the list refresh
        // reaches it.
        adBoard = ListAdBoard.getInstance(billingModels, mRecyclerViewAdapterNotifiable, null);
        mShouldStartSetup = true;
        pagerItems = new ArrayList<>();
        // Shared tracker told of each payment report's outcome.
        purchaseTracker = PurchaseTracker.getInstance(VLCoreApplication.getInstance());
    }

    /**
     * Same as the other constructor but sends params with the catalogue fetch.
     */
    public InAppBillingWarehouse(final String fetchUrl, HashMap<String, String> params, String paymentUrl, IabLifecycleListener listener, IIabInterceptor interceptor, ObjectBuilder<T> builder) {
        this.listener = listener;
        this.builder = builder;
        this.mFetchUrl = fetchUrl;
        this.mPaymentUrl = paymentUrl;
        this.params = params;
        this.billingModels = new ArrayList<>();
        mIabInterceptor = interceptor;
        adBoard = ListAdBoard.getInstance(billingModels, mRecyclerViewAdapterNotifiable, null);
        mShouldStartSetup = true;
        pagerItems = new ArrayList<>();
        purchaseTracker = PurchaseTracker.getInstance(VLCoreApplication.getInstance());
    }

    @Override
    protected void loadFirstPage(boolean fromSwipeToRefresh) {
        // Initialization starts at most once; it runs alongside the fetch, and the callbacks wait
        // on mSetupDone if the fetch wins.
        if (mShouldStartSetup) {
            mShouldStartSetup = false;
            mIabInterceptor.initialize(mInitializationListener, ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
        }
        // Coin warehouses get the callback that reads the nested response layout.
        if (!(this instanceof CoinInAppBillingWarehouse)) {
            sendVolleyRequestToServer(Request.Method.GET, mFetchUrl, params, mRefreshDataCallback, false);
        } else {
            sendVolleyRequestToServer(Request.Method.GET, mFetchUrl, params, mRefreshCoinDataCallback, false);
        }
    }

    @Override
    public boolean isInitialized() {
        // Counts as initialized once at least one model is listed; an empty catalogue keeps it
        // false.
        return !billingModels.isEmpty();
    }

    @Override
    public void selfDestruct(int joinMode) {
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return adBoard;
    }

    /**
     * Posts the notify and the end of the refreshing state to the main looper, whatever thread the
     * store or network callback ran on.
     */
    private void performNotifyDatasetChanged() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                InAppBillingWarehouse.this.notifyDataSetChanged();
                onDataRefreshed();
            }
        });
    }

    /**
     * Reads page texts and pager items from a catalogue response; missing keys give empty strings
     * and false.
     */
    protected void pageResponseReceived(JSONObject response) {
        // Cleared first so the pager holds only the latest response's items.
        pagerItems.clear();
        negativeButtonText = response.optString("closeButtonText");
        pageHeader = response.optString("pageHeader");
        mSubscriptonInfoText = response.optString("subscriptionInfo");
        mFyberOfferWallEnabled = response.optBoolean("fyber_offer_wall_enabled");
        JSONArray pager = response.optJSONArray("pager");
        // Coin responses keep the pager under "data".
        if (this instanceof CoinInAppBillingWarehouse) {
            JSONObject data = response.optJSONObject("data");
            pager = data.optJSONArray("pager");
        }
        // A missing pager array makes length() throw, which the empty catch absorbs, leaving the
        // pager empty.
        try {
            for (int i = 0; i < pager.length(); i++) {
                JSONObject jsonObject = pager.optJSONObject(i);
                pagerItems.add(createPagerItem(jsonObject));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps one pager entry; coin layouts use "titleText" and "subTitleText" instead of "title" and
     * "subTitle".
     */
    protected InAppBillingPagerItem createPagerItem(JSONObject jsonObject) {
        if (this instanceof CoinInAppBillingWarehouse) {
            return new InAppBillingPagerItem()
                    .setTitle(jsonObject.optString("titleText"))
                    .setSubTitle(jsonObject.optString("subTitleText"))
                    .setCircular(jsonObject.optBoolean("circular"))
                    .setImageUrl(jsonObject.optString("imageUrl"));
        }
        return new InAppBillingPagerItem()
                .setTitle(jsonObject.optString("title"))
                .setSubTitle(jsonObject.optString("subTitle"))
                .setCircular(jsonObject.optBoolean("circular"))
                .setImageUrl(jsonObject.optString("imageUrl"));
    }


    /**
     * Buys or claims the model at a list position; usage types other than "purchasable" and
     * "claimable" do nothing.
     */
    public void purchase(Activity context, int position) {
        try {
            T model = billingModels.get(position);
            if (model != null) {
                if ("purchasable".equals(model.getUsageType())) {
                    buy(model);
                } else if ("claimable".equals(model.getUsageType())) {
                    claim(model);
                }
            }
        } catch (Exception ignored) {
            // Any failure, such as an out-of-range position, notifies the list, ends the
            // refreshing state and reloads the catalogue.
            notifyDataSetChanged();
            onDataRefreshed();
            refreshData();
        }
    }

    /**
     * Starts the store purchase screen for a model whose SkuDetails were set during refresh; the
     * outcome arrives at mLaunchPurchaseFlowListener.
     */
    private void buy(T model) {
        // Subscriptions are refused with a generic error when the interceptor reports them
        // unsupported.
        if (model.getType().equals(BillingClient.SkuType.SUBS) && !mIabInterceptor.isSubscriptionsSupported()) {
            forwardErrorEvent(null);
            return;
        }
        try {
            mIabInterceptor.launchBillingFlow(model.getSkuDetails(), mLaunchPurchaseFlowListener);
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Claims a free item by calling its callback URL; the reply goes to claimCallback.
     */
    private void claim(T model) {
        sendVolleyRequestToServer(Request.Method.GET, model.getCallbackUrl(), null, claimCallback, false);
    }

    /**
     * Reports a purchase to the payment endpoint once per product id that has SkuDetails from the
     * last refresh; an unknown id gives an error event.
     */
    private void sendPaymentRequest(final Purchase purchase) {
        for (String productId : purchase.getSkus()) {
            final SkuDetails skuDetails = getSkuDetails(productId);
            if (skuDetails != null) {
                InAppBillingPaymentManager.sendPaymentRequest(mPaymentUrl, purchase, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isFromCache, boolean isUpToDateCache) {
                        handlePaymentResponse(skuDetails, purchase, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed report is marked on the tracker and shown as a generic error;
                        // mPostponeRefresh stays set here.
                        purchaseTracker.onPurchaseFailed(purchase);
                        forwardErrorEvent(null);
                    }
                }, paymentParams);
            } else {
                forwardErrorEvent(null);
            }
        }
    }

    /**
     * Handles the server reply to a payment report: tracker, listeners and lifecycle listener are
     * informed, then a held list notification is released.
     */
    protected void handlePaymentResponse(SkuDetails skuDetails, Purchase purchase, JSONObject jsonObject) {
        // Any reply marks the purchase as tracked successfully, even one whose "result" is false.
        purchaseTracker.onPurchaseSuccess(purchase);
        if (jsonObject.optBoolean("result")) {
            forwardSuccessEvent(jsonObject.optString("flash"));
            // Replies carrying a superlike total log a purchase event and store the count, e.g.
            // "12" is stored as 12.
            if(jsonObject.has("totalUserSuperlikes")){
                VLEventLogger.onCustomPurchase("card", "inapp", jsonObject.optString("product_id"));
                VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putInt("totalUserSuperlikes", Integer.parseInt(jsonObject.optString("totalUserSuperlikes")));
            }
        } else {
            forwardErrorEvent(jsonObject.optString("flash"));
        }
        // The lifecycle listener gets the raw reply whether the server accepted the purchase or
        // not.
        listener.onPurchased(jsonObject, purchase, skuDetails);

        // Publishes the list held back while this report was pending.
        if (mPostponeRefresh) {
            mPostponeRefresh = false;
            performNotifyDatasetChanged();
        }
    }

    /**
     * Linear search of the latest SKU details for a product id; null when the store did not return
     * it.
     */
    private SkuDetails getSkuDetails(String productId) {
        for (SkuDetails details : mSkuDetails) {
            if (details.getSku().equals(productId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Returns the first purchase whose product list contains the id, or null for a null list or no
     * match.
     */
    private Purchase getPurchase(List<Purchase> purchases, String productId) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                for (String pId : purchase.getSkus()) {
                    if (pId.equals(productId)) {
                        return purchase;
                    }
                }
            }
        }
        return null;
    }

    protected void forwardErrorEvent(String text) {
        // A null message becomes the app's generic error string.
        if (text == null) {
            text = VLCoreApplication.getInstance().getString(R.string.error);
        }
        // Only registered listeners that implement Listener receive the message.
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof Listener) {
                ((Listener) listener).onError(text);
            }
        }
    }

    /**
     * Sends a success message, possibly null, to registered Listener implementations.
     */
    protected void forwardSuccessEvent(String text) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof Listener) {
                ((Listener) listener).onSuccess(text);
            }
        }
    }

    /**
     * Sends a failed-claim message, taken from the claim reply's "flash" field.
     */
    private void forwardFreeClaimErrorEvent(String text) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof Listener) {
                ((Listener) listener).onFreeClaimFail(text);
            }
        }
    }

    /**
     * Sends a successful-claim message, taken from the claim reply's "flash" field.
     */
    private void forwardFreeClaimSuccessEvent(String text) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof Listener) {
                ((Listener) listener).onFreeClaimSuccess(text);
            }
        }
    }

    /**
     * Pager items of the latest catalogue response.
     */
    public ArrayList<InAppBillingPagerItem> getPagerItems() {
        return pagerItems;
    }

    /**
     * Close button text from the latest response, empty when the key is absent.
     */
    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getPageHeader() {
        return pageHeader;
    }


    /**
     * Null when the last general response had no "feedbackJSONDialog" object or none has arrived.
     */
    public JSONObject getFeedbackJSONDialog() {
        return mFeedbackJSONDialog;
    }

    /**
     * Parameters sent with each payment report from then on.
     */
    public void setPaymentParams(HashMap<String, String> paymentParams) {
        this.paymentParams = paymentParams;
    }

    /**
     * Set by each catalogue response as well as by the setter below.
     */
    public String getSubscriptonInfoText() {
        return mSubscriptonInfoText;
    }

    public void setSubscriptonInfoText(String subscriptonInfoText) {
        mSubscriptonInfoText = subscriptonInfoText;
    }

    /**
     * Whether the page offers the offer wall to a user who leaves without buying; false when the
     * page response does not say so.
     */
    public boolean isFyberOfferWallEnabled() {
        return mFyberOfferWallEnabled;
    }

    /**
     * Takes the result of a store purchase screen that came back to the host activity. The purchase
     * itself is not in the intent: a successful result reloads the page, and the purchase query of
     * that load consumes or acknowledges what was bought and reports it to mPaymentUrl.
     */
    public void performPurchase(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
        } else {
            onDataRefreshed();
        }
    }

    /**
     * Callbacks for screens registered as warehouse listeners; the forward methods above call
     * them.
     */
    public static interface Listener {

        void onFreeClaimSuccess(String message);

        void onFreeClaimFail(String message);

        void onSuccess(String message);

        void onError(String message);
    }
}

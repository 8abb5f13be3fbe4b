/*
 * A billing screen that lists purchasable items through an adapter backed by the warehouse's ad
 * board, reports refresh and purchase-success events to its host, and shows billing messages as
 * long toasts. purchaseSelected hands the adapter's checked position to the warehouse to start the
 * purchase. It then looks up the model at that same position to log an add-to-cart event, typed
 * "inapp" for a CreditPurchaseFragment and "subs" for any other subclass.
 */
package com.obvaria.iab;

import android.content.Context;
import android.widget.Toast;

import com.obvaria.iab.core.InAppBillingFragment;
import com.obvaria.iab.core.InAppBillingWarehouse;
import com.obvaria.iab.credit.CreditPurchaseFragment;

import pelmelin.core.app.VLEventLogger;
import pelmelin.core.warehouse.base.Warehouse;

public abstract class ObvaRiaInAppBillingFragment<T extends ObvaRiaInAppBillingModel> extends InAppBillingFragment<T> implements InAppBillingWarehouse.Listener {

    public static final String BASE_64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Host callbacks: beforeRefresh runs before each refresh starts, afterRefresh runs once data
     * has been refreshed, and onPurchaseSuccess runs after a success toast.
     */
    public interface Listener {

        void beforeRefresh();

        void afterRefresh();

        void onPurchaseSuccess();
    }

    private InAppBillingItemAdapter<T> mAdapter;
    private Listener listener;

    public ObvaRiaInAppBillingFragment() {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement Listener, or this cast throws ClassCastException on attach.
        this.listener = (Listener) activity;
    }

    @Override
    public void onDetach() {
        // Cleared on detach so that the null checks below skip callbacks that arrive after the
        // host is gone.
        listener = null;
        super.onDetach();
    }

    @Override
    protected InAppBillingItemAdapter<T> getAdapter() {
        // Built on first use and then reused, so getWarehouse() must already return a warehouse
        // with its ad board by the first call.
        if (mAdapter == null)
            mAdapter = new InAppBillingItemAdapter<>(getActivity(), getWarehouse().getAdBoard());

        return mAdapter;
    }

    @Override
    protected void performRefresh() {
        if (listener != null)
            listener.beforeRefresh();

        super.performRefresh();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        if (listener != null)
            listener.afterRefresh();
    }

    public void purchaseSelected() {
        getWarehouse().purchase(getActivity(), getAdapter().getCheckedSubscriptionPosition());

        try {
            // The position is read again after the purchase call, so a failed lookup or log (an
            // empty list, for example) is caught here after the purchase has already started.
            ObvaRiaInAppBillingModel model = (ObvaRiaInAppBillingModel) getWarehouse().getAdBoard().getStrategy().getItemAtPosition(getAdapter().getCheckedSubscriptionPosition());
            VLEventLogger.onAddedToCart(this instanceof CreditPurchaseFragment ? "inapp" : "subs", model.getId(), model.getPriceCurrency(), model.getPriceAmount());
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String successMessage) {
        Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();

        // The host is told only after the message is shown, and only while attached.
        if (listener != null)
            listener.onPurchaseSuccess();
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }
}

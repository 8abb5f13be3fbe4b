/*
 * A coin-pack billing warehouse. The base class receives the catalogue and payment endpoints, a
 * lifecycle listener, the interceptor and a CoinModelBuilder for parsing items. Each page response
 * refreshes the free-coin button and dialog, the user's current coin balance and the screen's
 * colours and texts, and pushes the balance into GiftManager. Each payment response replaces the
 * balance with the server's total before the base handling runs. The getters return cached values,
 * which stay null or 0 until a page response has been received.
 */
package com.obvaria.iab.coin;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvaria.iab.ObvaRiaIabLifecycleListener;
import com.obvaria.iab.ObvaRiaInAppBillingModel;
import com.obvaria.iab.core.InAppBillingWarehouse;
import com.obvaria.util.GiftManager;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;

public class CoinInAppBillingWarehouse extends InAppBillingWarehouse<CoinModel> {

    /**
     * The coin balance, set from the page's "coinAmountText" and then from each payment's
     * "totalUserCoins".
     */
    private int existingCoin;
    private String mFreeCoinButtonText;
    private JSONObject mFreeCoinJSONDialog;
    private String backgroundColor;
    private String coinAmountTextColor;
    private String pagerDotColorSelected;
    private String titleTextColor;
    private String titleText;
    private String topCustomerText;
    private String bottomCustomerText;
    private String topCustomerTextColor;
    private String bottomCustomerTextColor;
    private String customerViewBackgroundColor;
    private String customerViewBorderColor;
    private String customerViewActionType;
    private String customerViewUrl;
    private String customerEmailSubject;
    private String customerActivity;

    public CoinInAppBillingWarehouse(IIabInterceptor interceptor) {
        super("iap/android_payment_coin", "payment/android_payment_dateme_on_match",
                new ObvaRiaIabLifecycleListener(), interceptor, new CoinModelBuilder());
    }

    @Override
    protected void pageResponseReceived(JSONObject response) {
        super.pageResponseReceived(response);

        mFreeCoinButtonText = response.optString("free_coin_button_text");
        // Null when the key is absent or is not a JSON object.
        mFreeCoinJSONDialog = response.optJSONObject("free_coin_JSONDialog");
        JSONObject data = response.optJSONObject("data");
        // "data" must be present, or data.optString throws NullPointerException. The text must
        // parse as an int: "120" gives 120, a missing key gives 0, and "" or "12.5" throws
        // NumberFormatException.
        existingCoin = Integer.parseInt(data.optString("coinAmountText", "0"));

        // Each display value falls back to the default shown when its key is missing. Colours stay
        // as unparsed strings.
        backgroundColor = data.optString("backgroundColor","#f5f7fa");
        coinAmountTextColor = data.optString("coinAmountTextColor","#4090fe");
        pagerDotColorSelected = data.optString("pagerDotColorSelected","#000000");
        titleTextColor = data.optString("titleTextColor","#ffffff");
        titleText = data.optString("titleText","");
        topCustomerText = data.optString("customerText1","");
        bottomCustomerText = data.optString("customerText2","");
        topCustomerTextColor = data.optString("customerText1Color","#b3232328");
        bottomCustomerTextColor = data.optString("customerText2Color","#ff7d00");
        customerViewBackgroundColor = data.optString("customerBackgroundColor","#ffffff");
        customerViewBorderColor = data.optString("customerBorderColor","#000000");
        customerViewActionType = data.optString("customerType","");
        customerViewUrl = data.optString("customerUrl","");
        customerEmailSubject = data.optString("customerEmailSubject","");
        customerActivity = data.optString("customerActivity","feedback");

        // The balance is mirrored into the GiftManager singleton on every page load.
        GiftManager.getInstance(VLCoreApplication.getInstance()).setCoins(existingCoin);
    }

    @Override
    protected void handlePaymentResponse(SkuDetails details, Purchase transaction, JSONObject response) {

        // optInt yields 0 when "totalUserCoins" is absent or not numeric, and the balance is then
        // set to 0.
        existingCoin = response.optInt("totalUserCoins");
        GiftManager.getInstance(VLCoreApplication.getInstance()).setCoins(existingCoin);

        // The cached balance and GiftManager already hold the new total when the base handling
        // runs.
        super.handlePaymentResponse(details, transaction, response);
    }

    @Override
    public void purchase(Activity activity, int index) {
        super.purchase(activity, index);
        try {
            // The same index passed to purchase selects the model to log. An out-of-range index is
            // caught here after purchase has already been called.
            ObvaRiaInAppBillingModel model = billingModels.get(index);
            VLEventLogger.onAddedToCart("inapp", model.getId(), model.getPriceCurrency(), model.getPriceAmount());
        } catch (Exception e){}
    }

    public int getExistingCoin() {
        return existingCoin;
    }

    public String getFreeCoinButtonText(){
        return mFreeCoinButtonText;
    }

    public JSONObject getFreeCoinJSONDialog(){
        return mFreeCoinJSONDialog;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCoinAmountTextColor() {
        return coinAmountTextColor;
    }

    public String getPagerDotColorSelected() {
        return pagerDotColorSelected;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTopCustomerText() {
        return topCustomerText;
    }

    public String getBottomCustomerText() {
        return bottomCustomerText;
    }

    public String getTopCustomerTextColor() {
        return topCustomerTextColor;
    }

    public String getBottomCustomerTextColor() {
        return bottomCustomerTextColor;
    }

    public String getCustomerViewBackgroundColor() {
        return customerViewBackgroundColor;
    }

    public String getCustomerViewBorderColor() {
        return customerViewBorderColor;
    }

    public String getCustomerViewActionType() {
        return customerViewActionType;
    }

    public String getCustomerViewUrl() {
        return customerViewUrl;
    }

    public String getCustomerEmailSubject() {
        return customerEmailSubject;
    }

    public String getCustomerActivity() {
        return customerActivity;
    }
}

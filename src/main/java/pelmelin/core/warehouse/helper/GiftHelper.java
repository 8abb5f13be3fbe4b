package pelmelin.core.warehouse.helper;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pelmelin.core.app.VLCoreApplication;

/**
 * Spreads the news that the server confirmed a received gift: the message box lists the gift
 * message, and the session user's profile counts the gift.
 */
public class GiftHelper {

    private static final String TAG = "GiftHelper";

    public static final String ACTION_GIFT_RECEIVE_CONFIRMED =
            "pelmelin.core.warehouse.helper.GiftHelper.ACTION_GIFT_RECEIVE_CONFIRMED";

    public static void onGiftReceiveConfirmed(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent(ACTION_GIFT_RECEIVE_CONFIRMED));
        VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
    }
}

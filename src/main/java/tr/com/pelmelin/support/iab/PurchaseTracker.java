/*
 * Keeps a list of purchases in the app's private SharedPreferences as one JSON array string, each
 * entry holding a purchase's original JSON and signature, and rebuilds Purchase objects from those
 * entries on read. Each public method reads the whole array, changes a copy and writes it back, so
 * the methods are synchronized on the single shared instance to keep these read-modify-write steps
 * from interleaving. Entries that cannot be parsed back into a Purchase are skipped on read and
 * dropped from the array on the next write.
 */
package tr.com.pelmelin.support.iab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers purchases whose report to the app's server failed, across app starts, so they can be
 * reported again later; a successful report forgets them. Purchases are told apart by token.
 */
public class PurchaseTracker {

    private static final String TAG = "PurchaseTracker";

    private static final String PREFERENCES_NAME = "tr.com.pelmelin.support.iab.PurchaseTracker";
    private static final String KEY_FAILED_PURCHASES = "failedPurchases";
    private static final String KEY_JSON = "json";
    private static final String KEY_SIGNATURE = "signature";

    /**
     * Created by the first getInstance call; later callers' contexts are ignored, and only the
     * application context is kept, so holding the instance does not pin an activity.
     */
    private static PurchaseTracker sInstance;

    private final SharedPreferences mPreferences;

    private PurchaseTracker(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PurchaseTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PurchaseTracker(context);
        }
        return sInstance;
    }

    /**
     * The purchases whose report failed and has not succeeded since, oldest first.
     */
    public synchronized List<Purchase> getFailedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        JSONArray stored = readStored();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject entry = stored.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            try {
                purchases.add(new Purchase(entry.optString(KEY_JSON), entry.optString(KEY_SIGNATURE)));
            } catch (JSONException e) {
                Log.w(TAG, "Dropping an unreadable stored purchase", e);
            }
        }
        return purchases;
    }

    /**
     * The purchase reached the server; it is no longer kept.
     */
    public synchronized void onPurchaseSuccess(Purchase purchase) {
        JSONArray stored = readStored();
        // Writes only when an entry with this token was removed; an unknown token leaves
        // preferences untouched.
        JSONArray kept = withoutToken(stored, purchase.getPurchaseToken());
        if (kept.length() != stored.length()) {
            write(kept);
        }
    }

    /**
     * The report failed; the purchase is kept (once, however often it fails).
     */
    public synchronized void onPurchaseFailed(Purchase purchase) {
        // Removing any entry with the same token before appending keeps one entry per token and
        // moves a repeated failure to the end: stored [A, B] becomes [B, A] after A fails again.
        JSONArray kept = withoutToken(readStored(), purchase.getPurchaseToken());
        try {
            JSONObject entry = new JSONObject();
            entry.put(KEY_JSON, purchase.getOriginalJson());
            entry.put(KEY_SIGNATURE, purchase.getSignature());
            kept.put(entry);
        } catch (JSONException e) {
            Log.e(TAG, "Could not keep a failed purchase", e);
            // Returning here writes nothing, so the stored array stays as it was, including any
            // earlier entry for this token.
            return;
        }
        write(kept);
    }

    private JSONArray readStored() {
        String stored = mPreferences.getString(KEY_FAILED_PURCHASES, null);
        if (stored == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            Log.w(TAG, "Stored purchases unreadable, starting over", e);
            // The unreadable string stays in preferences until the next write replaces it with the
            // new array.
            return new JSONArray();
        }
    }

    private static JSONArray withoutToken(JSONArray stored, String purchaseToken) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject entry = stored.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            try {
                if (new Purchase(entry.optString(KEY_JSON), entry.optString(KEY_SIGNATURE)).getPurchaseToken().equals(purchaseToken)) {
                    continue;
                }
            } catch (JSONException e) {
                continue;
            }
            kept.put(entry);
        }
        return kept;
    }

    private void write(JSONArray purchases) {
        mPreferences.edit().putString(KEY_FAILED_PURCHASES, purchases.toString()).apply();
    }
}

/*
 * Base class for data stores that load lists from a server through a Volley proxy and push the
 * results to attached adapters and listeners. Subclasses supply loadFirstPage and selfDestruct.
 * refreshData and initialize set the in-progress flag before loading, and onDataRefreshed clears
 * it after telling listeners. replaceData rebuilds a list from a JSON response, records server ad
 * placements, and sends range notifications sized from each ad strategy's count before and after
 * the rebuild. When the last registered reference is removed, the subclass is told to self
 * destruct.
 */
package pelmelin.core.warehouse.base;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.StrategyType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.strategy.ServerNavigatedAdStrategy;
import pelmelin.core.app.IIntelliNotif;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest.JsonRequestListener;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.JSONKeyChecker;
import pelmelin.core.volley.VolleyProxy;

/**
 * Acts as its own IVolleyProxy by handing every request call to mVolleyProxy, and as the
 * JSONKeyChecker for the keys listed in the constructor.
 */
public abstract class BaseWarehouse<T> implements Warehouse<T>, IVolleyProxy, JSONKeyChecker {

	private static final String TAG = "BaseWarehouse";
	protected final Set<BaseAdapter> mBaseAdapters;
	protected final Set<VLRecyclerViewAdapter> mAdapters;
	protected final Set<WarehouseListener> mListeners;
	/**
	 * Holds reference codes rather than reference objects, so two references sharing one code
	 * count as a single holder.
	 */
	protected final Set<Integer> mReferences;
	protected final ISequentialNotifiable mRecyclerViewAdapterNotifiable;
	protected final ISequentialNotifiable mBaseAdapterNotifiable;
	protected IVolleyProxy mVolleyProxy;
	
	/**
	 * Set true before any load starts and cleared in onDataRefreshed. refreshData reads it to
	 * decide whether pending requests must be cancelled first.
	 */
	private boolean mInProgress;

	public BaseWarehouse() {
		// Network errors with no caller-supplied error listener fall back to a toast, and this
		// warehouse is the checker for the five named response keys, which onKeyExists fans out to
		// listeners.
		mVolleyProxy = new VolleyProxy(new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				defaultNetworkError();
			}
			
		}, new HashMap<String, JSONKeyChecker>() {
			{
				put("captcha", BaseWarehouse.this);
				put("force_rate", BaseWarehouse.this);
				put("show_json_dialog", BaseWarehouse.this);
				put("soft_rate", BaseWarehouse.this);
				put("have_call_waiting", BaseWarehouse.this);
			}
		});
		mBaseAdapters = new HashSet<>();
		mAdapters = new HashSet<>();
		mListeners = new HashSet<>();
		mReferences = new HashSet<>();
		mInProgress = false;

		// Each notifiable is given the same adapter set that the register and unregister methods
		// change.
		mRecyclerViewAdapterNotifiable = new VLRecyclerViewAdapterNotifiable(mAdapters);

		mBaseAdapterNotifiable = new BaseAdapterNotifiable(mBaseAdapters);
	}

	/**
	 * Receives true from performInitialize and false from performRefreshData.
	 */
	protected abstract void loadFirstPage(boolean initialize);
	/**
	 * Receives the code of the reference whose removal emptied the reference set.
	 */
	protected abstract void selfDestruct(int referenceCode);

	public boolean isInProgress() {
		return mInProgress;
	}

	public void setInProgress(boolean inProgress) {
		this.mInProgress = inProgress;
	}

	@Override
	public synchronized void registerAdapter(VLRecyclerViewAdapter adapter) {
		mAdapters.add(adapter);
	}

	@Override
	public synchronized void unregisterAdapter(VLRecyclerViewAdapter adapter) {
		mAdapters.remove(adapter);
	}

	@Override
	public void registerAdapter(BaseAdapter adapter) {
		mBaseAdapters.add(adapter);
	}

	@Override
	public void unregisterAdapter(BaseAdapter adapter) {
		mBaseAdapters.remove(adapter);
	}

	@Override
	public synchronized void registerListener(WarehouseListener listener, WarehouseReference warehouseReference) {
		if (warehouseReference != null) {
			checkForLeak(warehouseReference);
		}
		mListeners.add(listener);
	}

	@Override
	public synchronized void unregisterListener(WarehouseListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void registerReference(WarehouseReference warehouseReference) {
		FirebaseCrashlytics.getInstance().log("Reference " +  warehouseReference.toString() + " is registered to " + toString());
		mReferences.add(warehouseReference.getWarehouseReferenceCode());
	}

	@Override
	public void unregisterReference(WarehouseReference warehouseReference) {
		FirebaseCrashlytics.getInstance().log("Reference " +  warehouseReference.toString() + " is unregistered from " + toString());
		mReferences.remove(warehouseReference.getWarehouseReferenceCode());

		// The check runs after every removal. Unregistering while the set is already empty
		// therefore calls selfDestruct again.
		if (mReferences.isEmpty()) {
			FirebaseCrashlytics.getInstance().log("Warehouse " + toString() + " is self destructed");
			selfDestruct(warehouseReference.getWarehouseReferenceCode());
		}
	}

	protected void replaceData(List<T> dataList, JSONObject response, String key, ObjectBuilder<T> objectBuilder, boolean bypassIntelliNotif, boolean hasBeenCancelled, ListAdBoard<T>... adBoards) {
		replaceData(dataList, response, key, "page_size", objectBuilder, bypassIntelliNotif, hasBeenCancelled, adBoards);
	}

	protected void replaceData(List<T> dataList, JSONObject response, String key, String pageSizeKeyName, ObjectBuilder<T> objectBuilder, boolean bypassIntelliNotif, boolean hasBeenCancelled, ListAdBoard<T>... adBoards) {
		// A cancelled response is dropped before the list is cleared, so the old data and adapters
		// stay untouched.
		if (hasBeenCancelled) {
			return;
		}

		// If the key is missing or not an array, nothing is cleared or notified, and any
		// intellinotif in the response is not forwarded.
		JSONArray jsonArray = response.optJSONArray(key);

		if (jsonArray != null) {
			// The counts are captured before clearing, so each board's old item count can be
			// compared with its new one after recomputation.
			int pre_process_counting[] = new int[adBoards.length];

			for (int i = 0; i < adBoards.length; i++) {
				pre_process_counting[i] = adBoards[i].getStrategy().getCount();
			}

			dataList.clear();
			for (ListAdBoard<T> board : adBoards) {
				board.getStrategy().refreshAds();
			}
			// The page size defaults to the array length. For example, 30 entries with page_size
			// 20 keep only the first 20 entries.
			int pageSize = response.optInt(pageSizeKeyName,jsonArray.length());

			for (int i = 0; i < jsonArray.length() && i<pageSize; i++) {
				JSONObject entry = jsonArray.optJSONObject(i);
				// An entry whose native_ad is missing or JSON null becomes a data item. Any other
				// entry is an ad slot and is not added to dataList.
				if (entry.isNull("native_ad")) {
					dataList.add(objectBuilder.build(entry));
				}
				else {
					for (ListAdBoard<T> board : adBoards) {
						// Only server-navigated strategies take placements. Index i is the entry's
						// position in the JSON array, ad entries included.
						if (board.getStrategy().getType() == StrategyType.SERVER_NAVIGATED) {
							JSONArray adUnitID = entry.optJSONArray("ad_unit_id");
							if (adUnitID != null) {
								// For an array of unit IDs, setPlacementId is called once per
								// element with the same index i.
								for (int j = 0; j < adUnitID.length(); j++) {
									((ServerNavigatedAdStrategy<T>) board.getStrategy()).setPlacementId(i,adUnitID.optString(j));
								}
							}
							else {
								((ServerNavigatedAdStrategy<T>) board.getStrategy()).setPlacementId(i, entry.optString("ad_unit_id"));
							}
						}
					}
				}
			}

			for (int i = 0; i < adBoards.length; i++) {
				AdStrategy adStrategy = adBoards[i].getStrategy();

				// The ad indexes must be recomputed before getCount is read, or the comparison
				// below would use stale counts.
				adStrategy.computeAdIndexes();
				ISequentialNotifiable notifiable = adStrategy.getNotifiable();

				// Example: 25 before and 20 after gives a change notice for 0–20 and a removal of
				// 5 starting at 20.
				if (pre_process_counting[i] > adStrategy.getCount()) {
					notifiable.startNotify();
					notifiable.notifyRangeChanged(0, adStrategy.getCount());
					//Surplus getItemCount
					notifiable.notifyRangeRemoved(adStrategy.getCount(), pre_process_counting[i] - adStrategy.getCount());
					notifiable.endNotify();
				}
				else if (adStrategy.getCount() > pre_process_counting[i]) {
					notifiable.startNotify();
					notifiable.notifyRangeChanged(0, pre_process_counting[i]);
					notifiable.notifyRangeInserted(pre_process_counting[i], adStrategy.getCount() - pre_process_counting[i]);
					notifiable.endNotify();
				}
				else {
					// When the counts are equal, only a full-range change is sent, without the
					// startNotify and endNotify bracket.
					notifiable.notifyRangeChanged(0, adStrategy.getCount());
				}
			}

			// automatically forward intellinotif event to the listeners
			if (!bypassIntelliNotif && response.has("intellinotif")) {
				// This is reached only when the data array was present, so the dialog accompanies
				// an actual data replacement.
				forwardIntelliNotifEvent(response.optString("intellinotif"));
			}
		}
	}

	protected void defaultNetworkError() {
		// The proxy's default error listener ends here.
		displayFlash(R.string.error_check_internet_connection);
	}

	protected void displayFlash(int strResId) {
		// The first listener that can host a toast shows it and ends the loop. Fragments without
		// an activity are skipped, and if no listener qualifies, nothing is shown.
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof Activity) {
				Toast.makeText((Activity) listener, strResId, Toast.LENGTH_LONG).show();
				break;
			} else if (listener instanceof Fragment) {
				Fragment fragment = (Fragment) listener;
				if (fragment.getActivity() != null) {
					Toast.makeText(fragment.getActivity(), strResId, Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}

	protected void displayFlash(String message) {
		// Same selection rule as the resource-ID overload, but the toast goes through
		// ContextUtils.
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof Activity) {
				ContextUtils.showToast((Activity) listener, message, true);
				break;
			} else if (listener instanceof Fragment) {
				Fragment fragment = (Fragment) listener;
				if (fragment.getActivity() != null) {
					ContextUtils.showToast(fragment.getActivity(), message, true);
					break;
				}
			}
		}
	}

	/**
	 * These helpers route positions through the ad board's strategy, so callers need a subclass
	 * whose getAdBoard returns a board.
	 */
	protected synchronized void notifyInserted(int position) {
		getAdBoard().getStrategy().notifyInserted(position);
	}

	protected synchronized void notifyRangeInserted(int positionStart, int itemCount) {
		getAdBoard().getStrategy().notifyRangeInserted(positionStart, itemCount);
	}

	protected synchronized void notifyChanged(int position) {
		getAdBoard().getStrategy().notifyChanged(position);
	}

	protected synchronized void notifyRangeChanged(int positionStart, int itemCount) {
		getAdBoard().getStrategy().notifyRangeChanged(positionStart, itemCount);
	}

	protected synchronized void notifyRemoved(int position) {
		getAdBoard().getStrategy().notifyRemoved(position);
	}

	protected synchronized void notifyRangeRemoved(int positionStart, int itemCount) {
		getAdBoard().getStrategy().notifyRangeRemoved(positionStart, itemCount);
	}

	public synchronized void notifyDataSetChanged() {
		getAdBoard().getStrategy().notifyDataSetChanged();
	}

	private void checkForLeak(WarehouseReference warehouseReference) {
		this.mReferences.contains(warehouseReference.getWarehouseReferenceCode());
	}

	protected void performRefreshData() {
		loadFirstPage(false);
	}

	protected void performInitialize() {
		loadFirstPage(true);
	}

	@Override
	public void refreshData() {
		// Refresh always restarts, cancelling pending requests of a running load. This differs
		// from initialize, which declines to start a second load.
		if (this.isInProgress()) {
			mVolleyProxy.cancelVolleyRequests();
		}
		setInProgress(true);
		performRefreshData();
	}

	@Override
	public void initialize() {
		// Does nothing if the warehouse is already initialized or a load is running.
		if (!isInitialized() && !isInProgress()) {
			setInProgress(true);
			performInitialize();
		}
	}

	public synchronized void onDataRefreshed() {
		// Listeners are told before the flag is cleared, so isInProgress still reads true inside
		// their callbacks.
		for (WarehouseListener listener : mListeners) {
			listener.onDataRefreshed(this);
		}

		// The null check covers warehouses that keep the default null ad board.
		if (getAdBoard() != null) {
			getAdBoard().getStrategy().invalidateAll();
		}

		setInProgress(false);
	}

	protected void forwardIntelliNotifEvent(String message) {
		// Listeners are tried in set order until one shows the dialog. An IllegalStateException
		// passes the turn to the next listener, and if all of them fail, the message is dropped.
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof IIntelliNotif) {
				try {
					IIntelliNotif callback = (IIntelliNotif) listener;
					callback.displayIntelliNotifDialog(message);
					break;
				} catch (IllegalStateException e) {
					// If the listener cannot show the dialog for some reason then give the next listener a go
				}
			}
		}
	}

	@Override
	public String toString() {
		// This text appears in the Crashlytics log lines written when references change.
		return this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) +
				", isInProgress()=" + isInProgress() +
				", isInitialized()=" + isInitialized() +
				", mReferences.size()=" + mReferences.size() +
				", mListeners.size()=" + mListeners.size() +
				", mAdapters.size()=" + mAdapters.size() +
				", getAdBoardAddress()=" + getAdBoard();
	}

	// override by default so this class is also a proxy of IVolleyProxy
	@Override
	public void sendVolleyRequestToServer(int method, String url, Map<String, String> requestParams, JsonRequestListener<JSONObject> listener, boolean shouldCache, ErrorListener errorListener) {
		// All request overloads delegate unchanged, so the proxy's default error handling and key
		// checkers apply to subclass requests as well.
		mVolleyProxy.sendVolleyRequestToServer(method, url, requestParams, listener, shouldCache, errorListener);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String url, Map<String, String> parms, JsonRequestListener<JSONObject> listener, boolean shouldCache) {
		mVolleyProxy.sendVolleyRequestToServer(method, url, parms, listener, shouldCache);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String url, Map<String, String> requestParams, JsonRequestListener<JSONObject> listener, ErrorListener errorListener) {
		mVolleyProxy.sendVolleyRequestToServer(method, url, requestParams, listener, errorListener);
	}

	@Override
	public void sendVolleyRequestToServer(int method, String url, Map<String, String> requestParms, JsonRequestListener<JSONObject> listener) {
		mVolleyProxy.sendVolleyRequestToServer(method, url, requestParms, listener);

	}

	@Override
	public void sendVolleyRequestToServer(int method, String url, Map<String, String> requestParms, JsonRequestListener<JSONObject> listener, boolean shouldCache, ErrorListener errorListener, int timeoutMs) {
		mVolleyProxy.sendVolleyRequestToServer(method, url, requestParms, listener, shouldCache, errorListener, timeoutMs);

	}

	@Override
	public void removeCacheFromVolley(String absoluteUrl) {
		mVolleyProxy.removeCacheFromVolley(absoluteUrl);
	}

	@Override
	public void cancelVolleyRequests() {
		mVolleyProxy.cancelVolleyRequests();
	}

	@Override
	public void onKeyExists(String key, JSONObject entry) {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof JSONKeyChecker) {
				((JSONKeyChecker) listener).onKeyExists(key, entry);
			}
		}
	}


	@Override
	public ListAdBoard<T> getAdBoard() {
		// No ad board by default. onDataRefreshed tolerates this, and subclasses that show ads
		// override it.
		return null;
	}
}

/*
 * Collects network usage for this app: bytes received and sent since a baseline, the gaps between
 * consecutive requests, and how long each response took. Gaps and durations are grouped by request
 * type and connection name. They are kept in memory as comma-separated text and mirrored to
 * SharedPreferences under keys made of the connection name, an underscore and the request type. A
 * broadcast receiver tracks the current connection, and no gaps or durations are recorded while
 * there is none. getAndResetStats turns the stored data into one JSON object, clears the stores
 * and sets a new traffic baseline.
 */
package pelmelin.core.performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitor {

	/**
	 * Null whenever no connected network is known.
	 */
	private NetworkInfo connectedNetworkInfo;

	/**
	 * These values index the per-type lists, so they must stay between 0 and TOTAL_REQUEST_TYPE
	 * minus 1; any other value makes the list lookup throw.
	 */
	public static final int REQUEST_USER = 0;
	public static final int REQUEST_APP = 1;
	public static final int REQUEST_IMG = 2;
	public static final int REQUEST_NATIVE = 3;
	public static final int REQUEST_BANNER = 4;
	public static final int REQUEST_INTERSTITIAL = 5;

	private static final String NAME_SHARED_PREFERENCES_REQUEST_INTERVAL = "RequestInterval";
	private static final String NAME_SHARED_PREFERENCES_DATA_USAGE = "DataUsage";
	private static final String NAME_SHARED_PREFERENCES_REQUEST_DURATION = "RequestDuration";

	private static final int TOTAL_REQUEST_TYPE = 6;

	/**
	 * Byte counts taken at the last init; TrafficStats gives -1 when per-app counts are
	 * unsupported.
	 */
	private long startRx, startTx;

	private long currentRx, currentTx;

	/**
	 * 0 means no request has been seen since init.
	 */
	private long lastRequestTimeMillis;

	private final int uid;

	/**
	 * One map per request type, from connection name to its comma-separated values.
	 */
	private final List<HashMap<String, StringBuilder>> requestIntervals;
	private final List<HashMap<String, StringBuilder>> requestDuration;

	private SharedPreferences sharedPreferencesRequestInterval;
	private SharedPreferences sharedPreferencesDataUsage;
	private SharedPreferences sharedPreferencesRequestDuration;

	private final boolean statsEnabled;

	public NetworkMonitor(Context context, boolean statsEnabled) {
		this.statsEnabled = statsEnabled;
		this.uid = getUid(context);
		requestIntervals = new ArrayList<HashMap<String, StringBuilder>>(3);
		requestDuration = new ArrayList<HashMap<String, StringBuilder>>(3);
		init();
		sharedPreferencesRequestInterval = context.getSharedPreferences(
				NAME_SHARED_PREFERENCES_REQUEST_INTERVAL, Context.MODE_PRIVATE);

		sharedPreferencesDataUsage = context.getSharedPreferences(
				NAME_SHARED_PREFERENCES_DATA_USAGE, Context.MODE_PRIVATE);

		sharedPreferencesRequestDuration = context.getSharedPreferences(
				NAME_SHARED_PREFERENCES_REQUEST_DURATION, Context.MODE_PRIVATE);

		ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
		context.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// Reads the current network so the field is set before any connectivity broadcast is
		// delivered.
		NetworkInfo activeNetwork = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			this.connectedNetworkInfo = activeNetwork;
		}

	}

	/**
	 * Resets the traffic baseline and the in-memory lists, but not the stored interval and
	 * duration text. After a lone call, the next value recorded for a key replaces its stored text
	 * instead of extending it.
	 */
	public void init() {
		startRx = TrafficStats.getUidRxBytes(uid);
		startTx = TrafficStats.getUidTxBytes(uid);
		lastRequestTimeMillis = 0;
		requestIntervals.clear();
		requestDuration.clear();
		for (int i = 0; i < TOTAL_REQUEST_TYPE; i++) {
			HashMap<String, StringBuilder> map = new HashMap<String, StringBuilder>();
			requestIntervals.add(map);
			requestDuration.add(new HashMap<String, StringBuilder>());
		}
	}

	public void update() {
		// Returns early when per-app counts are unsupported or stats are off; the stored totals
		// are deltas from the baseline.
		if (startTx == -1 || !statsEnabled) {
			return;
		}
		currentRx = TrafficStats.getUidRxBytes(uid);
		currentTx = TrafficStats.getUidTxBytes(uid);
		sharedPreferencesDataUsage.edit()
				.putLong("totalRx", currentRx - startRx)
				.putLong("totalTx", currentTx - startTx).apply();
	}

	/**
	 * Reflects the values read by the last update.
	 */
	public long getTotalRx() {
		return currentRx - startRx;
	}

	public long getTotalTx() {
		return currentTx - startTx;
	}

	class ConnectionChangeReceiver extends BroadcastReceiver {

		/**
		 * A missing or disconnected network in the broadcast clears the field, which stops
		 * recording.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo activeNetwork = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (activeNetwork == null || !activeNetwork.isConnected()) {
				connectedNetworkInfo = null;
			} else {
				connectedNetworkInfo = activeNetwork;
			}

		}

	}

	/**
	 * Record client api requests to determine user's internet activity.
	 * 
	 * @param requestType
	 *            one of the REQUEST_* constants
	 */
	public void onConnectionRequest(int requestType) {
		if (!statsEnabled) {
			return;
		}

		long current = System.currentTimeMillis();
		// The first request after init only starts the clock.
		if (lastRequestTimeMillis == 0) {
			lastRequestTimeMillis = current;
			return;
		}
		// The gap runs from the previous request of any type and is filed under this request's
		// type. For example, APP at 1000 ms and then IMG at 4000 ms adds 3000 to IMG.
		long intervalInMillis = current - lastRequestTimeMillis;
		lastRequestTimeMillis = current;
		// Requests made while offline still move the clock but record nothing.
		if (connectedNetworkInfo != null) {
			String typeName = getConnectionName();
			StringBuilder builder = requestIntervals.get(requestType).get(
					typeName);
			if (builder == null) {
				builder = new StringBuilder(String.valueOf(intervalInMillis));
			} else {
				builder.append(",").append(intervalInMillis);
			}
			requestIntervals.get(requestType).put(typeName, builder);
			// The whole list is rewritten each time, for example key "WIFI_2" with "3000,2500".
			sharedPreferencesRequestInterval.edit()
					.putString(typeName + "_" + requestType,
							builder.toString()).apply();
		}
	}

	/**
	 * 
	 * @param requestType
	 *            one of the REQUEST_* constants
	 * @param exeTime
	 *            the duration in mills seconds of request task
	 */
	public void onConnectionResponse(int requestType, long exeTime) {
		// Durations need no previous request; each call appends one value.
		if (connectedNetworkInfo == null || !statsEnabled) {
			return;
		}
		String typeName = getConnectionName();
		StringBuilder builder = requestDuration.get(requestType).get(typeName);
		if (builder == null) {
			builder = new StringBuilder(String.valueOf(exeTime));
		} else {
			builder.append(",").append(exeTime);
		}
		requestDuration.get(requestType).put(typeName, builder);
		sharedPreferencesRequestDuration.edit()
				.putString(typeName + "_" + requestType, builder.toString())
				.apply();
	}

	/**
	 * The caller must make sure a connection exists. Mobile connections are named by subtype, so
	 * cellular technologies stay apart; other connections use the type name.
	 */
	public String getConnectionName() {
		return connectedNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE ? connectedNetworkInfo
				.getTypeName() : connectedNetworkInfo.getSubtypeName();
	}

	public JSONObject getAndResetStats() throws JSONException {
		// Returns null when no intervals are stored, and stored durations and data usage are then
		// left in place.
		if (sharedPreferencesRequestInterval.getAll().isEmpty()) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("totalRx",
				sharedPreferencesDataUsage.getLong("totalRx", 0));
		jsonObject.put("totalTx",
				sharedPreferencesDataUsage.getLong("totalTx", 0));
		jsonObject.put("requestIntervals", getAndResetRequestIntervalStats());
		jsonObject.put("requestDurations", getAndResetRequestDurationStats());
		// init after reading sets a new traffic baseline, so the next totals count from here.
		init();
		sharedPreferencesDataUsage.edit().clear().apply();
		return jsonObject;
	}

	private JSONObject getAndResetRequestIntervalStats() throws JSONException {
		return getAndResetNetworkTypeTimeStats(sharedPreferencesRequestInterval);
	}

	private JSONObject getAndResetRequestDurationStats() throws JSONException {
		return getAndResetNetworkTypeTimeStats(sharedPreferencesRequestDuration);
	}

	private JSONObject getAndResetNetworkTypeTimeStats(
			SharedPreferences sharedPreferences) throws JSONException {
		JSONObject networks = new JSONObject();
		Map<String, ?> all = sharedPreferences.getAll();
		for (String key : all.keySet()) {
			// The last part of the key is the request type and the part before it is the
			// connection name; "WIFI_1" ends up in networks.WIFI.APP.
			String[] split = key.split("_");
			JSONObject networkObj = networks.optJSONObject(split[split.length - 2]);
			if (networkObj == null) {
				networkObj = new JSONObject();
				networks.put(split[split.length - 2], networkObj);
			}
			int requestType = Integer.parseInt(split[split.length - 1]);
			String typeName = "OTHER";
			// Any request type not listed below is labeled OTHER.
			switch (requestType) {
			case REQUEST_USER:
				typeName = "USER";
				break;
			case REQUEST_APP:
				typeName = "APP";
				break;
			case REQUEST_IMG:
				typeName = "IMG";
				break;
			case REQUEST_NATIVE:
				typeName = "AD_NATIVE";
				break;
			case REQUEST_BANNER:
				typeName = "AD_BANNER";
				break;
			case REQUEST_INTERSTITIAL:
				typeName = "AD_INTERSTITIAL";
				break;
			}
			JSONArray array = new JSONArray();
			// Values are added to the array as strings, not numbers.
			String[] values = String.valueOf(all.get(key)).split(",");
			for (String string : values) {
				array.put(string);
			}
			networkObj.put(typeName, array);
		}
		sharedPreferences.edit().clear().apply();
		return networks;
	}

	private int getUid(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).uid;
		} catch (Exception e) {
			// ignored
		}
		// -1 marks a failed package lookup.
		return -1;

	}
}

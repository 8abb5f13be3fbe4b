/*
 * Caches a string response per query together with an expiry time. Each value is kept both in
 * memory maps and in SharedPreferences, so it survives restarts. Reads check memory first and fall
 * back to preferences, while setResponse writes both and clears the query's in-progress mark,
 * which lives only in memory.
 */
package com.obvaria.analyze;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleTagManagerProxy {

    private SharedPreferences sharedPreferences;
    private Map<String, String> responseCache;
    private Map<String, Long> expireCache;
    private Set<String> inProgressSet;

    public GoogleTagManagerProxy(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        responseCache = new HashMap<>();
        expireCache = new HashMap<>();
        inProgressSet = new HashSet<>();
    }

    public String getResponse(String query) {
        if (responseCache.containsKey(query))
            return responseCache.get(query);

        return sharedPreferences.getString(query, null);
    }

    public void setResponse(String query, String response, long expireTimeMillis) {
        responseCache.put(query, response);
        expireCache.put(query, expireTimeMillis);
        inProgressSet.remove(query);

        // Keys are built from the query: for "abc" they are "abc", "abcexpire", and "abcretry",
        // which this call removes.
        sharedPreferences.edit()
                .putString(query, response)
                .putLong(query + "expire", expireTimeMillis)
                .remove(query + "retry")
                .apply();
    }

    /**
     * An expiry equal to now still counts as fresh: expire 1000 gives false at now 1000 and true
     * at 1001. A query that was never stored reads the default 0, so it is expired.
     */
    public boolean isExpired(String query) {
        if (expireCache.containsKey(query))
            return !(expireCache.get(query) >= System.currentTimeMillis());

        return !(sharedPreferences.getLong(query + "expire", 0) >= System.currentTimeMillis());
    }

    public boolean isInProgress(String query) {
        return inProgressSet.contains(query);
    }

    public void setInProgress(String query) {
        inProgressSet.add(query);
    }
}

package pelmelin.core.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed access to one private SharedPreferences file. Every put is committed at once, so a value
 * written here can be read back by the next line; only putStringSetAsync writes in the
 * background.
 */
public class VLCoreSharedPrefManager {

    private static final String TAG = "VLCoreSharedPrefManager";

    protected final SharedPreferences mSharedPreferences;

    public VLCoreSharedPrefManager(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPref() {
        return mSharedPreferences;
    }

    /**
     * Writes through the returned editor take effect only when the caller applies or commits it.
     */
    public SharedPreferences.Editor getSharedPreferencesEditor() {
        return mSharedPreferences.edit();
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Returns a copy, so the caller may change the set and store it again; the platform forbids
     * changing the instance it hands out.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> value = mSharedPreferences.getStringSet(key, null);
        if (value == null) {
            return defaultValue;
        }
        return new HashSet<>(value);
    }

    public void putStringSetAsync(String key, Set<String> value) {
        mSharedPreferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }
}

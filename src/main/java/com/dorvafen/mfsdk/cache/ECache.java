package com.dorvafen.mfsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A string cache kept in the app's own storage, so that it outlives the process.
 */
public class ECache {

    private SharedPreferences preferences;

    private ECache(Context context) {
        preferences = context.getSharedPreferences("ECache", Context.MODE_PRIVATE);
    }

    public static ECache get(Context context) {
        return new ECache(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Null for a key never put, or removed.
     */
    public String getAsString(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}

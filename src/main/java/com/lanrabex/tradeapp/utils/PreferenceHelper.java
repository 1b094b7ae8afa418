/*
 * Keeps the app's key-value settings in one private SharedPreferences file, reached through the
 * application object. Every read and write calls prefs() again, so this object caches nothing and
 * only groups the calls. Reads fall back to the given default, or to "" and false in the short
 * overloads. Each write opens its own editor and commits it synchronously before returning.
 */
package com.lanrabex.tradeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrabex.tradeapp.main.MyApplication;

/**
 * App settings in one SharedPreferences file. Writes use commit(), because some callers restart
 * the process right after writing. putString and setString are one operation.
 */
public final class PreferenceHelper {

    private static final String PREFS_NAME = "app_preferences";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final PreferenceHelper instance = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // The application singleton supplies the context, so callers never pass one in.
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return "" when the key is missing
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    /**
     * Stores by the value's runtime type: Boolean, Integer, Long, Float, otherwise as text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, e.g. a Double 1.5 becomes "1.5". A
            // null value passed to putString removes the key, so a later getString returns its
            // default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }
}

package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the agreement and push switches, kept in the preferences file
 * "app_config".
 */
public class PreferenceHelper {

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when the key was never written.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}

/*
 * Reads and writes long values in the private "zyb_data" SharedPreferences file; getFirstTime and
 * setFirstTime are shortcuts for the first-launch timestamp key.
 */
package com.torlavio.youxitang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    private static final String CACHE_NAME = "zyb_data";

    public static long getFirstTime(Context context) {
        return getLong2(context, "sharepreferenceutil_first_time");
    }

    /**
     * A missing key reads as 0.
     */
    public static Long getLong2(Context context, String key) {
        SharedPreferences userSharedPref = context.getSharedPreferences(
                CACHE_NAME, Context.MODE_PRIVATE);
        return userSharedPref.getLong(key, 0L);
    }

    public static void setFirstTime(Context context, long value) {
        putLong(context, "sharepreferenceutil_first_time", value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences userSharedPref = context.getSharedPreferences(
                CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPref.edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }
}

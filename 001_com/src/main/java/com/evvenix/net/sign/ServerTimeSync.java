package com.evvenix.net.sign;

import android.content.Context;

import com.evvenix.base.AppContext;

/**
 * Keeps the difference between the server's clock and this device's, in seconds, so that the
 * "time" of each request is the server's time. The server hands its time over with code 1021, and
 * the difference is kept for later launches.
 */
public class ServerTimeSync {

    private static final String PREFS = "server_time";
    private static final String KEY_OFFSET = "offset";
    private static Long offset;

    /**
     * The server's time now, in seconds.
     */
    public static long currentServerTime() {
        if (offset == null) {
            offset = AppContext.context == null ? 0L
                    : AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_OFFSET, 0L);
        }
        return System.currentTimeMillis() / 1000 + offset;
    }

    public static void updateOffset(Context context, long serverTimestamp) {
        offset = serverTimestamp - System.currentTimeMillis() / 1000;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_OFFSET, offset).apply();
        }
    }
}

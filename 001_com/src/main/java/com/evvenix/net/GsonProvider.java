/*
 * Lazily creates and hands out one shared Gson instance with default settings, built under a lock
 * on the class.
 */
package com.evvenix.net;

import com.google.gson.Gson;

/**
 * GsonProvider Gson的唯一提供者。
 */

public class GsonProvider {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

}

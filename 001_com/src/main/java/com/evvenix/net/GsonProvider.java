package com.evvenix.net;

import com.google.b.e;

/**
 * GsonProvider Gson的唯一提供者。
 */

public class GsonProvider {

    private static e gson;

    /**
     * Lazily creates one shared instance. The unlocked check lets later calls skip the lock.
     */
    public static e getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new e();
                }
            }
        }
        return gson;
    }

}

/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (a push service, not rebuilt here; no registry
 * serves it): registering and setting an alias are taken and nothing is pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}

/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (a push service, not rebuilt here; no registry
 * serves it): setting an alias is taken and nothing is pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}

/*
 * Stand-in for the Huawei push SDK's PushManager (a push service, not rebuilt here; no registry
 * serves it): asking for a token and for messages is taken and nothing is pushed.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}

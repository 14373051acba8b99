/*
 * Stand-in for the Getui push SDK's PushManager (a push service, not rebuilt here; no registry
 * serves it): binding an alias is taken and nothing is pushed.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return true;
    }
}

/*
 * Stand-in for MobSDK, the base of the ShareSDK sign-in and share service, which is not rebuilt
 * here: it keeps the application context for the ShareSDK stand-in (cn.sharesdk).
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context appContext, String appKey, String appSecret) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

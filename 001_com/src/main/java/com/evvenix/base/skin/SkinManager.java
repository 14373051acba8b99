/*
 * Wraps the skin support library: initSkin sets up the manager for the application, and the other
 * calls switch between a packaged skin and the default theme on that shared instance.
 */
package com.evvenix.base.skin;

import android.app.Application;
import android.util.Log;

public class SkinManager {
    public static void restoreDefaultSkin() {
        skin.support.SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    public static void initSkin(Application application) {
        // Registers inflaters for material, ConstraintLayout and CardView widgets so those views
        // can be reskinned, and keeps the status bar colour and window background out of skinning.
        skin.support
                .SkinCompatManager
                .withoutActivity(application)
                .addInflater(new skin.support.design.app.SkinMaterialViewInflater())  // material design 控件换肤支持
                .addInflater(new skin.support.constraint.app.SkinConstraintViewInflater()) // ConstraintLayout 库控件换肤支持
                .addInflater(new skin.support.app.SkinCardViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
    }

    public static void loadSteamSkin() {
        // Relies on the manager set up by initSkin; the listener only logs, so a failed load shows
        // up only in the log.
        skin.support
                .SkinCompatManager
                .getInstance()
                .loadSkin("steam.skin", new skin.support.SkinCompatManager.SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        Log.d("ChangeSkin", "onStart");
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.d("ChangeSkin", "onFailed");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("ChangeSkin", "onSuccess");
                    }
                }, 0);
    }
}

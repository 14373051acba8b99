package com.evvenix.base.skin;

import android.app.Application;
import android.util.Log;

public class SkinManager {
    public static void restoreDefaultSkin() {
        skin.support.a_2.a().d();
    }

    /**
     * Call once with the Application before loadSteamSkin or restoreDefaultSkin. The helpers and
     * flags are registered in this order.
     */
    public static void initSkin(Application application) {
        skin.support
                .a_2
                .a(application)
                .a(new skin.support.design.a.a_2())  // material design 控件换肤支持
                .a(new skin.support.constraint.a.a_2()) // ConstraintLayout 库控件换肤支持
                .a(new skin.support.a.b_2())
                .a(false)
                .b(false)
                .g();
    }

    /**
     * Loads the skin named steam.skin. The listener only logs, so a failure shows up solely under
     * the ChangeSkin log tag and errMsg is dropped.
     */
    public static void loadSteamSkin() {
        skin.support
                .a_2
                .a()
                .a("steam.skin", new skin.support.a_2.b_2() {
                    @Override
                    public void a() {
                        Log.d("ChangeSkin", "onStart");
                    }

                    @Override
                    public void a(String errMsg) {
                        Log.d("ChangeSkin", "onFailed");
                    }

                    @Override
                    public void b() {
                        Log.d("ChangeSkin", "onSuccess");
                    }
                }, 0);
    }
}

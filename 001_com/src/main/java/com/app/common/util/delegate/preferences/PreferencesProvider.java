package com.app.common.util.delegate.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlavio.youxitang.home.ZybApplication;

/**
 * Supplies the app-private preferences file "default".
 */
final class PreferencesProvider extends a.c.b.k implements a.c.a.a_2 {
    public static final PreferencesProvider INSTANCE = new PreferencesProvider();

    public final SharedPreferences getPreferences() {
        // Android returns one shared instance per file name in a process, so repeated calls see
        // the same data.
        return ZybApplication.a.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    PreferencesProvider() {
        super(0);
    }

    @Override
    public Object q_() {
        return this.getPreferences();
    }
}

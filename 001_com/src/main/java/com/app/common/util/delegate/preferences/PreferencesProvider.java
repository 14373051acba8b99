/*
 * Supplies the private SharedPreferences file named "default" as a no-argument function for
 * Kotlin's lazy; it reads ZybApplication.instance, which must be set before the first invoke.
 */
package com.app.common.util.delegate.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlavio.youxitang.home.ZybApplication;

final class PreferencesProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final PreferencesProvider INSTANCE = new PreferencesProvider();

    public final SharedPreferences getPreferences() {
        return ZybApplication.instance.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    PreferencesProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.getPreferences();
    }
}

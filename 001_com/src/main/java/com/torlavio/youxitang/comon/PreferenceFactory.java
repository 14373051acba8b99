/*
 * Singleton that builds a preference delegate from a name and a default value, with the delegate's
 * type taken from the default.
 */
package com.torlavio.youxitang.comon;

public final class PreferenceFactory {

    public static final PreferenceFactory instance = new PreferenceFactory();

    private PreferenceFactory() {
    }

    public final <T> com.app.common.util.delegate.preferences.PreferenceDelegate<T> createPreference(String name, T def) {
        return new com.app.common.util.delegate.preferences.PreferenceDelegate<T>(name, def);
    }
}

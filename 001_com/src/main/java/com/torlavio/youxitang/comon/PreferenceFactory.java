package com.torlavio.youxitang.comon;

public final class PreferenceFactory {

    public static final PreferenceFactory instance = new PreferenceFactory();

    private PreferenceFactory() {
    }

    public final <T> com.b.a.a.a.a.a_2<T> createPreference(String name, T def) {
        return new com.b.a.a.a.a.a_2<T>(name, def);
    }
}

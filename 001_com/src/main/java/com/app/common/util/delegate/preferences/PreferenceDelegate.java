/*
 * Backs a Kotlin delegated property with one key in the app's shared preferences, reading on every
 * get and writing on every set. The stored type is picked at run time from the default on reads
 * and from the new value on writes. Only Long, String, Integer, Boolean and Float are handled. The
 * SharedPreferences object comes lazily from PreferencesProvider.
 */
package com.app.common.util.delegate.preferences;

import kotlin.Lazy;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public final class PreferenceDelegate<T> implements ReadWriteProperty<Object, T> {

    private final String name;
    private final T defaultValue;


    /**
     * Resolved on the first get or set, not at construction, so a delegate can be created before
     * the application instance exists.
     */
    private final Lazy prefs;

    public PreferenceDelegate(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        prefs = kotlin.LazyKt.lazy(PreferencesProvider.INSTANCE);
    }

    private SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }


    /**
     * A null default matches no branch and throws. If the key already holds a value of another
     * type, the typed getter fails rather than converting it.
     */
    private T readValue(String name, T defaultValue) {
        SharedPreferences prefs = getPrefs();
        Object res;
        if (defaultValue instanceof Long) {
            res = prefs.getLong(name, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            res = prefs.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            res = prefs.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            res = prefs.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            res = prefs.getFloat(name, (Float) defaultValue);
        } else {
            throw new IllegalArgumentException("This type can be saved into valuePreference");
        }
        return (T) res;
    }

    //禁止提示
    @SuppressLint("CommitPrefEdits")
    private void writeValue(String name, T value) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else {
            throw new IllegalArgumentException("This type can be saved into valuePreference");
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a set already sees the new value.
        editor.apply();
    }


    @Override
    public T getValue(Object o, KProperty<?> property) {
        // The key is the constructor's name, not the property's name, so two properties built with
        // the same name share one stored value.
        return readValue(name, defaultValue);
    }

    @Override
    public void setValue(Object o, KProperty<?> property, T value) {
        writeValue(name, value);
    }
}

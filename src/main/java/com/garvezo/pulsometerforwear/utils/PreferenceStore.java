/*
 * init must run before any other call: it caches the default preferences and a single editor, and
 * every getter and put goes through getPreferences, which throws IllegalStateException until then.
 * Each put reuses that one editor and calls apply, so the new value can be read back from the
 * preferences at once while the disk write happens in the background. Every method is synchronized
 * on the class, so puts from several threads take turns on the shared editor.
 */
package com.garvezo.pulsometerforwear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The watch's default SharedPreferences (the ones SettingsActivity writes), with one shared
 * editor: every put goes through it and is applied at once.
 */
public class PreferenceStore {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static synchronized void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Made once per init, so calling init again replaces both the preferences and the editor.
        editor = preferences.edit();
    }

    public static synchronized SharedPreferences getPreferences() {
        if (preferences == null)
            throw new IllegalStateException(PreferenceStore.class.getSimpleName() + " no se ha iniciado");
        return preferences;
    }

    public static synchronized SharedPreferences.Editor getEditor() {
        // Called only for its check: a store that was never initialized throws here instead of
        // handing back a null editor.
        getPreferences();
        return editor;
    }

    public static synchronized String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static synchronized int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static synchronized float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public static synchronized long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static synchronized void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static synchronized void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static synchronized void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public static synchronized void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static synchronized void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }
}

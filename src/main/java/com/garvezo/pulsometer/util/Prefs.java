/*
 * Static wrapper around the app's default SharedPreferences. init must run once with a context
 * before use. Typed getters then read values, and typed putters write through one shared editor
 * with apply. Every method is synchronized on the class. Getters, putters and dumpAll go through
 * requireInstance, which throws IllegalStateException until init has run.
 */
package com.garvezo.pulsometer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvezo.pulsometer.AppLogger;

import java.util.Map;

/**
 * Singleton de acceso a las {@link SharedPreferences} por defecto.<br>
 * 
 * get, getLong, putBoolean, etc,. de {@link SharedPreferences}
 */
public class Prefs {
    /**
     * Only marks that init ran; the preferences and editor are kept in the static fields below.
     */
    private static Prefs instance;
    /**
     * Created once in init and reused by every put call.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;

    /**
     * Inicia las preferencias
     * 
     * @param context
     */
    public synchronized static void init(Context context) {
        // Later calls have no effect, so the first context passed is the one used.
        if (instance == null) {
            instance = new Prefs();

            // If obtaining the preferences throws, the error is swallowed but instance stays set.
            // requireInstance then passes while preferences and editor remain null.
            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = preferences.edit();
            } catch (Exception e) {
                // Se ignora el error
            }
        }
    }

    private synchronized static Prefs requireInstance() {
        if (instance == null)
            throw new IllegalStateException(Prefs.class.getSimpleName() + " no se ha iniciado");

        return instance;
    }

    /**
     * @return editor para propagar los cambios en las prefs
     */
    public synchronized static SharedPreferences.Editor getWritableEditor() {
        requireInstance();

        return getEditor();
    }

    public synchronized static void dumpAll(String tag) {
        AppLogger.error(tag, "///////////////////PREFERENCES////////////////////");

        // Logs every stored key with the runtime type name of its value, so a stored int shows as
        // Integer.
        Map<String, ?> dummyPrefs = getPreferences().getAll();

        for (String key : dummyPrefs.keySet()) {
            AppLogger.info(tag, key + "<" + dummyPrefs.get(key).getClass().getSimpleName() + "> =  "
                    + dummyPrefs.get(key));
        }

        AppLogger.error(tag, "//////////////////END PREFERENCES/////////////////");
    }

    public synchronized static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public synchronized static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public synchronized static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public synchronized static float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public synchronized static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes them to disk asynchronously.
     */
    public synchronized static void putString(String key, String value) {
        getWritableEditor().putString(key, value).apply();;
    }

    public synchronized static void putInt(String key, int value) {
        getWritableEditor().putInt(key, value).apply();
    }

    public synchronized static void putLong(String key, long value) {
        getWritableEditor().putLong(key, value).apply();;
    }

    public synchronized static void putBoolean(String key, boolean value) {
        getWritableEditor().putBoolean(key, value).apply();;
    }

    public synchronized static void putFloat(String key, float value) {
        getWritableEditor().putFloat(key, value).apply();
    }

    public synchronized static SharedPreferences getPreferences() {
        requireInstance();

        return getDefaultPreferences();
    }

    /**
     * Returns the editor without the init check; getWritableEditor adds that check.
     */
    protected synchronized static SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * Returns the preferences without the init check; getPreferences adds that check.
     */
    protected synchronized static SharedPreferences getDefaultPreferences() {
        return preferences;
    }
}

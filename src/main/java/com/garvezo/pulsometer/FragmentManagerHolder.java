/*
 * Keeps one process-wide NotificationManagerCompat behind a lazily set singleton. Only the first
 * init call stores a manager; later calls are ignored even with a different argument.
 */
package com.garvezo.pulsometer;

import android.support.v4.app.NotificationManagerCompat;

public class FragmentManagerHolder {
    private static FragmentManagerHolder instance;
    private static NotificationManagerCompat fragmentManager;

    public static synchronized void init(NotificationManagerCompat fragmentManager) {
        if (instance == null) {
            FragmentManagerHolder.instance = new FragmentManagerHolder();
            FragmentManagerHolder.fragmentManager = fragmentManager;
        }
    }

    public synchronized NotificationManagerCompat getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Returns null, after logging an error, when init has not run yet, so callers must check
     * before calling getFragmentManager.
     */
    public static synchronized FragmentManagerHolder getInstance() {
        FragmentManagerHolder fragmentManagerHolder;
        synchronized (FragmentManagerHolder.class) {
            if (instance == null) {
                AppLogger.debug("[NOTMANAGER]", "Error! NotManager no Instanciado.");
            }
            fragmentManagerHolder = instance;
        }

        return fragmentManagerHolder;
    }
}

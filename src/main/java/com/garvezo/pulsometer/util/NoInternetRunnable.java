/*
 * UI-thread step posted by the Drive state check on CONNEXION_FAILED. It logs that credentials
 * cannot be fetched and has the activity show its no-internet dialog.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;

class NoInternetRunnable implements Runnable {

    final SyncStateCheckRunnable parent;
    NoInternetRunnable(SyncStateCheckRunnable run){
        parent = run;
    }

    @Override
    public void run() {
        AppLogger.debug("[SYNC_ACTIVITY]", "No hay conexión a internet, no se pueden recuperar las credenciales");
        parent.activity.showNoInternetDialog();
    }
}

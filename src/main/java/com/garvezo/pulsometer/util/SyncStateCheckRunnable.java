/*
 * Background check of the Drive sync result. FAIL and NO_PERMISSION_GRANTED are only logged. OK
 * posts the step that ticks the box and saves the preference, and CONNEXION_FAILED posts the
 * no-internet step. After that, in every case, it posts the step that re-enables the Drive
 * checkbox.
 */
package com.garvezo.pulsometer.util;

import android.widget.TextView;

import com.garvezo.pulsometer.AppLogger;

/**
 * Check the Drive Sync state and the button properly
 *
 */
class SyncStateCheckRunnable implements Runnable {

    final SyncOnCloudActivity activity;
    final TextView statusView;

    SyncStateCheckRunnable(SyncOnCloudActivity a, TextView v){
        activity = a;
        statusView = v;
    }

    @Override
    public void run() {
        switch (activity.getDriveSyncResult()) {
            case FAIL:
                AppLogger.warning("[SYNC_ACTIVITY]", "La sincronización con gDrive estaba activada pero fallo");
                break;
            case OK:
                AppLogger.error("[SYNC_ACTIVITY]", "Conexión con gDrive activada");
                activity.runOnUiThread(new EnableDriveSyncRunnable(this));
                break;
            case CONNEXION_FAILED:
                activity.runOnUiThread(new NoInternetRunnable(this));
                break;
            case NO_PERMISSION_GRANTED:
                AppLogger.debug("[SYNC_ACTIVITY]", "Algunos de los permisos no fueron adquiridos");
                break;
            default:
                break;
        }
        // Posted last, so it runs after any OK or CONNEXION_FAILED step, because posts from this
        // background thread run in the order they were made.
        activity.runOnUiThread(new EnableDriveCheckboxRunnable(this));
    }
}

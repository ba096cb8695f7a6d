/*
 * Background check of the Fit sync result that posts UI-thread steps in a fixed order: first it
 * ticks or unticks the box, then it re-enables the box and attaches a fresh listener.
 */
package com.garvezo.pulsometer.util;

import android.widget.TextView;

import com.garvezo.pulsometer.AppLogger;

/**
 * Check the Fit Sync state and the button properly
 *
 */
class FitStateCheckRunnable implements Runnable {

    final SyncOnCloudActivity activity;
    final TextView statusView;

    FitStateCheckRunnable(SyncOnCloudActivity a, TextView v){
        activity = a;
        statusView = v;
    }

    @Override
    public void run() {
        // Any result but OK, whether FAIL, CONNEXION_FAILED or NO_PERMISSION_GRANTED, takes the
        // reconnect path.
        if (activity.getFitSyncResult() != SyncResult.OK) {
            AppLogger.info("[SYNC_ACTIVITY]", "GoogleFit no conectado, se intentará reconectar");
            activity.runOnUiThread(new UncheckFitRunnable(this));
        } else {
            activity.runOnUiThread(new CheckFitRunnable(this));
        }
        activity.runOnUiThread(new EnableFitCheckboxRunnable(this));
    }
}

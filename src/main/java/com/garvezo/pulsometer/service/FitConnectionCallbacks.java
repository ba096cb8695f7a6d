/*
 * Once the Google API client connects, logs the account name saved in preferences and starts a
 * background thread running FitSyncThreadTask. That task syncs records and then stops the service
 * from the main thread. A suspended connection stops GoogleFitSyncService at once.
 */
package com.garvezo.pulsometer.service;

import android.os.Bundle;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.util.Prefs;
import com.google.android.gms.common.api.GoogleApiClient;

class FitConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final GoogleFitSyncService mService;

    FitConnectionCallbacks(GoogleFitSyncService service) {
        mService = service;
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]","Cliente conectado!!");
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Cuenta: " + Prefs.getString( "SYNC_WITH_FIT_ACCOUNTNAME", ""));

        // Each onConnected replaces syncThread with a new thread; an earlier thread is neither
        // joined nor stopped here.
        mService.syncThread = new Thread(new FitSyncThreadTask(this));
        mService.syncThread.start();
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]","No se pudo conectar con Google Fit");
        // On suspension the GoogleFitSyncService is stopped, and no sync thread is
        // started.
        ServiceManager.stopService(GoogleFitSyncService.class);
    }
}

package com.garvezo.pulsometer.service;

import android.os.Handler;

class FitSyncThreadTask implements Runnable {

    FitSyncThreadTask(FitConnectionCallbacks connectionCallbacks) {
        mConnectionCallbacks = connectionCallbacks;
    }

    final FitConnectionCallbacks mConnectionCallbacks;

    @Override
    public void run() // Dentro de un thread
    {
        // Blocks this worker thread. The stop is posted to the main looper only after it returns.
        mConnectionCallbacks.mService.syncRecords();
        // De vuelta al hilo principal para detener el servicio
        new Handler(mConnectionCallbacks.mService.getMainLooper()).post(new FitSyncDoneTask(this));
    }
}

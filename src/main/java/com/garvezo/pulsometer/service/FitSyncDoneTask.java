/*
 * Posted to the main looper by FitSyncThreadTask once syncRecords returns; running it stops
 * GoogleFitSyncService through ServiceManager.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ServiceManager;

class FitSyncDoneTask implements Runnable {
    FitSyncDoneTask(FitSyncThreadTask threadTask) {
        mThreadTask = threadTask;
    }

    final FitSyncThreadTask mThreadTask;

    @Override
    public void run() {
        ServiceManager.stopService(GoogleFitSyncService.class);
    }
}

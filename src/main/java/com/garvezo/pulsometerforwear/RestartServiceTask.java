/*
 * Starts the sync service when run, guarded by a check of which services already run.
 */
package com.garvezo.pulsometerforwear;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.services.BluetoothLeService;
import com.garvezo.pulsometerforwear.utils.ServiceController;

/**
 * 1 s after a standalone session stops: ActivitySyncService sends it to the phone.
 */
class RestartServiceTask implements Runnable {
    final MainActivityWear activity;

    RestartServiceTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts ActivitySyncService only when neither it nor BluetoothLeService is running; if
        // either one runs, nothing is started.
        if (!PulsometerForWear.isServiceRunning(ActivitySyncService.class)
                && !PulsometerForWear.isServiceRunning(BluetoothLeService.class))
            ServiceController.startService(ActivitySyncService.class);
    }
}

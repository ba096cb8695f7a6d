/*
 * Starts ActivitySyncService only when no session has started and neither that service nor
 * BluetoothLeService is already running.
 */
package com.garvezo.pulsometerforwear;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.services.BluetoothLeService;
import com.garvezo.pulsometerforwear.utils.ServiceController;

/**
 * Start-up without a session, 3.5 s: sends the phone the sessions it lacks.
 */
class FourthDelayedTask implements Runnable {
    final MainActivityWear activity;

    FourthDelayedTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If any of the three checks fails, the task does nothing and is not retried.
        if (!activity.sessionStarted && !PulsometerForWear.isServiceRunning(ActivitySyncService.class)
                && !PulsometerForWear.isServiceRunning(BluetoothLeService.class))
            ServiceController.startService(ActivitySyncService.class);
    }
}

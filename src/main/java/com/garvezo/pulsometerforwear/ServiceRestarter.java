/*
 * Starts the given service class unless it already runs.
 */
package com.garvezo.pulsometerforwear;

import com.garvezo.pulsometerforwear.utils.ServiceController;

/**
 * Second half of PulsometerForWear.restartServiceDelayed: starts the service again.
 */
class ServiceRestarter implements Runnable {
    final Class<?> type;

    ServiceRestarter(Class<?> type) {
        this.type = type;
    }

    @Override
    public void run() {
        // The running check leaves a service that is already up alone instead of starting it
        // twice.
        if (!PulsometerForWear.isServiceRunning(type))
            ServiceController.startService(type);
    }
}

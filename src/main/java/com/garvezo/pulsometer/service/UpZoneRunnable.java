/*
 * Logs the trigger at error level, then passes ZoneState.UP_ZONE to the service's
 * handleZoneChange.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class UpZoneRunnable implements Runnable {
    final BluetoothLeService service;

    UpZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        AppLogger.error(this.service.logTag, "disparado handler upzone");
        this.service.handleZoneChange(ZoneState.UP_ZONE);
    }
}

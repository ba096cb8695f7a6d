/*
 * Logs the trigger at error level, then passes ZoneState.DOWN_ZONE to the service's
 * handleZoneChange.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class DownZoneRunnable implements Runnable {
    final BluetoothLeService service;

    DownZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        AppLogger.error(this.service.logTag, "disparado handler downzone");
        this.service.handleZoneChange(ZoneState.DOWN_ZONE);
    }
}

/*
 * Logs the trigger at error level, then passes ZoneState.IN_ZONE to the service's
 * handleZoneChange.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class InZoneRunnable implements Runnable {
    final BluetoothLeService service;

    InZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        AppLogger.error(this.service.logTag, "disparado handler inzone");
        this.service.handleZoneChange(ZoneState.IN_ZONE);
    }
}

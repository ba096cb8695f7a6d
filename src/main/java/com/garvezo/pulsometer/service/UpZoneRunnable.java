package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class UpZoneRunnable implements Runnable {
    final BluetoothLeService service;

    UpZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Forwards the up-zone state to the service; logged at error level.
     */
    public void run() {
        AppLogger.error(this.service.tag, "disparado handler upzone");
        this.service.handleZoneEvent(ZoneState.UP_ZONE);
    }
}

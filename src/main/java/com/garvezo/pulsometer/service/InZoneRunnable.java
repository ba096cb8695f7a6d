package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class InZoneRunnable implements Runnable {
    final BluetoothLeService service;

    InZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Forwards the in-zone state to the service; logged at error level.
     */
    public void run() {
        AppLogger.error(this.service.tag, "disparado handler inzone");
        this.service.handleZoneEvent(ZoneState.IN_ZONE);
    }
}

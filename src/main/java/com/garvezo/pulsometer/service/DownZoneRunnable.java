package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class DownZoneRunnable implements Runnable {
    final BluetoothLeService service;

    DownZoneRunnable(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Forwards the down-zone state to the service; logged at error level.
     */
    public void run() {
        AppLogger.error(this.service.tag, "disparado handler downzone");
        this.service.handleZoneEvent(ZoneState.DOWN_ZONE);
    }
}

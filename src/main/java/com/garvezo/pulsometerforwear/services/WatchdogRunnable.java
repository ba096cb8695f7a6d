package com.garvezo.pulsometerforwear.services;

import com.garvezo.pulsometerforwear.utils.Logger;

/**
 * 30 s after the service starts: a strap still not connected is result 1 for the screen (which
 * then stops the service when no session runs).
 */
class WatchdogRunnable implements Runnable {
    final BluetoothLeService service;

    WatchdogRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.connected) {
            Logger.warn(service.logTag, "No se pudo conectar con el sensor");
            service.broadcastInt("com.garvezo.MSG_RESULTCODE", "com.garvezo.MSG_RESULTCODE", 1);
        }
    }
}

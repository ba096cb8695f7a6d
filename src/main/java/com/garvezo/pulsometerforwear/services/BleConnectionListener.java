/*
 * Turns the strap's link events into service state and a result-code broadcast: on connect it sets
 * connected, cancels the service's timeout and sends 0; on a drop it clears connected and sends 1.
 */
package com.garvezo.pulsometerforwear.services;

import com.garvezo.pulsometerforwear.utils.Logger;

/**
 * The strap's link (BleScanner): connected is result 0 for the screen, a drop is result 1.
 */
public class BleConnectionListener {
    final BluetoothLeService service;

    BleConnectionListener(BluetoothLeService service) {
        this.service = service;
    }

    public void onConnected(String name) {
        Logger.info(service.logTag, "Sensor conectado: " + name);
        service.connected = true;
        service.cancelTimeout();
        service.broadcastInt("com.garvezo.MSG_RESULTCODE", "com.garvezo.MSG_RESULTCODE", 0);
    }

    public void onDisconnected() {
        Logger.warn(service.logTag, "Sensor desconectado");
        service.connected = false;
        service.broadcastInt("com.garvezo.MSG_RESULTCODE", "com.garvezo.MSG_RESULTCODE", 1);
    }
}

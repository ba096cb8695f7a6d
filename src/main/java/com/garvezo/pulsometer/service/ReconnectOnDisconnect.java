/*
 * Runs one second after BleGattCallback sees a disconnect. It reconnects to the sensor address
 * stored under ID_SENSOR_BLE, read when it runs, with an empty string as the default.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.util.Prefs;

class ReconnectOnDisconnect implements Runnable {

    private final BleGattCallback mGattCallback;

    ReconnectOnDisconnect (BleGattCallback callback) {
        mGattCallback = callback;
    }

    @Override
    public void run() {
        mGattCallback.mBleService.connect(Prefs.getPreferences().getString("ID_SENSOR_BLE", ""));
    }
}

/*
 * Runs one second after discoverServices throws in BleGattCallback. It reconnects to the address
 * stored under ID_SENSOR_BLE, read at run time, with an empty string as the default.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.util.Prefs;

class ReconnectOnError implements Runnable {

    private final BleGattCallback mGattCallback;

    ReconnectOnError (BleGattCallback callback) {
        mGattCallback = callback;
    }
    @Override
    public void run() {
        mGattCallback.mBleService.connect(Prefs.getPreferences().getString("ID_SENSOR_BLE", ""));
    }
}

/*
 * Connects the service to the BLE sensor whose id is stored under ID_SENSOR_BLE, and reports the
 * outcome through a shared array.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.util.Prefs;

class BleSensorCheckRunnable implements Runnable {
    final BluetoothLeService service;
    /**
     * One-element out parameter: the caller reads result[0] after run to learn what connect
     * returned.
     */
    final boolean[] result;

    BleSensorCheckRunnable(BluetoothLeService service, boolean[] result) {
        this.service = service;
        this.result = result;
    }

    public void run() {
        String sensorId = Prefs.getPreferences().getString("ID_SENSOR_BLE", "");
        this.result[0] = this.service.connect(sensorId);
    }
}

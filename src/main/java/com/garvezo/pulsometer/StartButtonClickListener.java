/*
 * Toggles a test from the start button. While a test runs it stops it; otherwise it clears the
 * previous data and starts a test through the sensor type stored in preferences. TIPO_SERVICIO 0
 * uses the ID_SENSOR sensor with startTest, and 1 uses the Bluetooth LE sensor named by
 * ID_SENSOR_BLE with startBleTest. Any other or missing value opens sensor selection.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.garvezo.pulsometer.util.Prefs;

class StartButtonClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    StartButtonClickListener(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.testRunning) {
            activity.resetTestData();
            // Test 2 is the orthostatic test chosen in TestSelectedListener, and it needs its own
            // data initialised before it starts.
            if (activity.selectedTest == 2) {
                activity.initOrthoData();
            }
            AppLogger.info(activity.logTag, "Tipo de sensor: " + Prefs.getPreferences().getInt("TIPO_SERVICIO", -1));

            if (Prefs.getPreferences().getInt("TIPO_SERVICIO", -1) == 0) {
                if (Prefs.getPreferences().getInt("ID_SENSOR", 0) != 0) {
                    activity.disconnectSensor();
                    activity.connectSensor();
                    activity.startTest();
                } else {
                    // No sensor configured: let the user pick one
                    activity.showSensorSelection();
                }
            } else if (Prefs.getPreferences().getInt("TIPO_SERVICIO", -1) == 1) {
                activity.updateSensorState(0, false);

                activity.setupBluetooth();
                // When Bluetooth is off, nothing more happens here: no test starts and no
                // selection opens.
                if (activity.bluetoothAdapter.isEnabled()) {
                    if (!Prefs.getPreferences().getString("ID_SENSOR_BLE", "").equals("")) {
                        activity.disconnectSensor();
                        activity.connectBleSensor(Prefs.getPreferences().getString("ID_SENSOR_BLE", ""));
                        activity.startBleTest();
                    } else {
                        activity.showSensorSelection();
                    }
                }
            } else {
                activity.showSensorSelection();
            }
        } else {
            activity.stopTest();
        }
    }
}

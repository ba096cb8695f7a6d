/*
 * Writes one heart rate row with only the five base columns, never ids or extra columns.
 * Exceptions from executeSql are not caught here.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;

class FcInsertSimpleRunnable implements Runnable {
    final BluetoothLeService service;
    final long timeSpan;
    final int heartRate;

    FcInsertSimpleRunnable(BluetoothLeService service, long timeSpan, int heartRate) {
        this.service = service;
        this.timeSpan = timeSpan;
        this.heartRate = heartRate;
    }

    public void run() {
        // Example: activity 12, span 3000, rate 150, type 4 and selected 1.0 give VALUES (12,
        // 3000, 150, 4, 1.0).
        String sql = "INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD) VALUES (" + Pulsometer.getActivityId() + ", " + this.timeSpan + ", " + this.heartRate + ", " + Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0) + ", " + this.service.selectedActivity + ")";
        this.service.executeSql(sql);
    }
}

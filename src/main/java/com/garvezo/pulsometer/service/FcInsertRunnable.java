/*
 * Writes one heart rate row to REGISTRO_FC through the service. The serialized activity ids are
 * added only when both the id string and the extra column list are non-empty.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;

class FcInsertRunnable implements Runnable {
    // Inserts a heart rate reading into the database
    final BluetoothLeService service;
    final long timeSpan;
    final int heartRate;

    FcInsertRunnable(BluetoothLeService service, long timeSpan, int heartRate) {
        this.service = service;
        this.timeSpan = timeSpan;
        this.heartRate = heartRate;
    }

    public void run() {
        try {
            String ids = ActivityIdRegistry.serializeIds();
            String sqlPart = "";
            // Empty ids drop both the extra columns and the value. Non-empty ids with empty
            // extraColumns also add nothing, so column and value counts stay matched.
            if (!ids.equals("")) {
                sqlPart = !this.service.extraColumns.equals("") ? ", '" + ids + "'" : "";
            }

            // sqlPart is reused and now holds the whole statement, for example VALUES (12, 3000,
            // 150, 4, 1.0) followed by the quoted id string when extra columns apply.
            sqlPart = "INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD" + (ids.equals("") ? "" : this.service.extraColumns) + ") " + "VALUES (" + Pulsometer.getActivityId() + ", " + this.timeSpan + ", " + this.heartRate + ", " + Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0) + ", " + this.service.selectedActivity + sqlPart + ")";
            this.service.executeSql(sqlPart);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(this.service.logTag, "error al guardar en bbdd: " + e);
            // Rethrowing as an unchecked exception carries the failed insert out of run instead of
            // swallowing it.
            throw new IllegalStateException("Error al grabar en BBDD");
        }
    }
}

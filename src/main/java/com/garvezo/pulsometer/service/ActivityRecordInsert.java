/*
 * Writes one heart rate row that also carries the service's event point type, running the SQL
 * through the service when run.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;

class ActivityRecordInsert implements Runnable {
    // Inserts a heart rate record together with its event point type
    final BluetoothLeService service;
    final int recordType;
    final long timeSpan;
    final int heartRate;

    ActivityRecordInsert(BluetoothLeService service, int recordType, long timeSpan, int heartRate) {
        this.service = service;
        this.recordType = recordType;
        this.timeSpan = timeSpan;
        this.heartRate = heartRate;
    }

    public void run() {
        if (this.recordType == 1) {
            ActivityIdRegistry.serializeIds();
        }

        // With non-empty extraColumns, the serialized activity ids are appended as one quoted
        // value for those columns. Otherwise neither columns nor value are added.
        String idsValue = !this.service.extraColumns.equals("") ? ", '" + ActivityIdRegistry.serializeIds() + "'" : "";
        // Example with no extra columns: activity 12, span 3000, rate 150, type 4, selected 1.0
        // and event point 2 give VALUES (12, 3000, 150, 4, 1.0, 2).
        this.service.executeSql("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD, EVENT_POINT_TYPE" + this.service.extraColumns + ") VALUES (" + Pulsometer.getActivityId() + ", " + this.timeSpan + ", " + this.heartRate + ", " + Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0) + ", " + this.service.selectedActivity + ", " + this.service.eventPoint + idsValue + ")");
    }
}

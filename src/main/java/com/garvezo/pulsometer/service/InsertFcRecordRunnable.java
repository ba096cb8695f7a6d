/*
 * Writes one REGISTRO_FC sample row for the given time and rate. It also writes the activity id,
 * the ACTIVIDAD_ACTUAL_ID pref (0 when unset) and activityMet, all read at run time. Unlike the
 * event insert, it has no EVENT_POINT_TYPE column.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;

class InsertFcRecordRunnable implements Runnable {
    final long time;
    final AntPlusService service;
    final int heartRate;

    InsertFcRecordRunnable(final AntPlusService service, final long time, final int heartRate) {
        this.service = service;
        this.time = time;
        this.heartRate = heartRate;
    }

    @Override
    public void run() {
        String rrId = "";
        // The extra column from activityMeasure and the serialized value are both added only when
        // activityMeasure is non-empty.
        if (!this.service.activityMeasure.equals("")) {
            rrId = ", '" + ActivityIdRegistry.serializeIds() + "'";
        }
        this.service.executeSql("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD" + this.service.activityMeasure + ") " +
                "VALUES (" + Pulsometer.getActivityId() + ", " + time + ", " + this.heartRate + ", " + Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0) + ", " + this.service.activityMet + rrId + ")");
    }
}

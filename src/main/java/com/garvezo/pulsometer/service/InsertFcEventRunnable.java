/*
 * Writes one REGISTRO_FC row for a heart-rate event, including the service's eventPoint as
 * EVENT_POINT_TYPE. Values come partly from the constructor and partly from service fields and
 * prefs that are read when run() executes, not when the runnable is built. The ACTIVIDAD_ACTUAL_ID
 * pref falls back to 0 when it is unset.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;

class InsertFcEventRunnable implements Runnable {
    final AntPlusService service;
    final int eventType;
    final long timeSpan;
    final int heartRate;

    InsertFcEventRunnable(final AntPlusService service, final int eventType, final long timeSpan, final int heartRate) {
        this.service = service;
        this.eventType = eventType;
        this.timeSpan = timeSpan;
        this.heartRate = heartRate;
    }

    @Override
    public void run() {
        String rrId = "";
        if (this.eventType == 1) {
            ActivityIdRegistry.serializeIds();

        }

        // activityMeasure is appended to the column list, and only when it is non-empty is one
        // quoted serializeIds value appended to the values, so the two lists grow together.
        if (!this.service.activityMeasure.equals("")) {
            rrId = ", '" + ActivityIdRegistry.serializeIds() + "'";
        }

        this.service.executeSql("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD, EVENT_POINT_TYPE" + this.service.activityMeasure + ") " +
                "VALUES " +
                "(" + Pulsometer.getActivityId() + ", " +
                this.timeSpan + ", " +
                this.heartRate + ", " +
                Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0) + ", " +
                this.service.activityMet + ", " +
                this.service.eventPoint +
                rrId + ")");
    }
}

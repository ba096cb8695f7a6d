package com.garvezo.pulsometerforwear.services;

import android.content.ContentValues;

import com.garvezo.pulsometerforwear.PulsometerForWear;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.EventRecorder;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;

/**
 * One HEARTBEAT_DATA row of the session; with REC_RRINTERVALS_IN_ACTIVITY (rrSuffix) it carries
 * the RR intervals received since the last row (taken when the task is made, on the caller's
 * thread, so that rows written on their own threads keep their own intervals).
 */
class RecordTask implements Runnable {
    final BluetoothLeService service;
    final long timestamp;
    final int pulse;
    final ContentValues values;

    RecordTask(BluetoothLeService service, long timestamp, int pulse) {
        this.service = service;
        this.timestamp = timestamp;
        this.pulse = pulse;
        this.values = values(service, timestamp, pulse);
    }

    @Override
    public void run() {
        DatabaseHelper.getInstance().getWriter().insert("HEARTBEAT_DATA", null, values);
    }

    static ContentValues values(BluetoothLeService service, long timestamp, int pulse) {
        ContentValues values = new ContentValues();
        values.put("ID_ACTIVITY_SESSION", PulsometerForWear.getActivityId());
        values.put("TIMESPAN", timestamp);
        values.put("PULSE", pulse);
        values.put("CURRENT_ACTIVITY", PreferenceStore.getInt("ACTIVIDAD_ACTUAL_ID", 0));
        String rr = EventRecorder.serialize();
        if (!service.rrSuffix.equals(""))
            values.put("RR_INTERVALS", rr);
        return values;
    }
}

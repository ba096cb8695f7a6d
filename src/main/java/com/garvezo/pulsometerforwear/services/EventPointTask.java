/*
 * Writes one HEARTBEAT_DATA row on whatever thread runs it, built from RecordTask.values plus an
 * EVENT_POINT_TYPE.
 */
package com.garvezo.pulsometerforwear.services;

import android.content.ContentValues;

import com.garvezo.pulsometerforwear.utils.DatabaseHelper;

/**
 * A HEARTBEAT_DATA row marking a pause (type 1) or a resume (type 0).
 */
class EventPointTask implements Runnable {
    final BluetoothLeService service;
    final int type;
    final long timestamp;
    final int pulse;
    final ContentValues values;

    EventPointTask(BluetoothLeService service, int type, long timestamp, int pulse) {
        this.service = service;
        this.type = type;
        this.timestamp = timestamp;
        this.pulse = pulse;
        // Built in the constructor, on the caller's thread, so the row keeps the time, pulse,
        // activity and RR data of that moment, not of the moment run executes.
        this.values = RecordTask.values(service, timestamp, pulse);
        values.put("EVENT_POINT_TYPE", type);
    }

    @Override
    public void run() {
        DatabaseHelper.getInstance().getWriter().insert("HEARTBEAT_DATA", null, values);
    }
}

package com.garvezo.pulsometerforwear.services;

import com.garvezo.pulsometerforwear.utils.EventRecorder;
import com.garvezo.pulsometerforwear.utils.HeartRateData;

import java.util.Date;

/**
 * Each measurement of the strap (BleScanner): the pulse goes to the screen and, while measuring,
 * into the session (a HEARTBEAT_DATA row with the RR intervals received since the last one).
 */
public class BleDataListener {
    final BluetoothLeService service;

    BleDataListener(BluetoothLeService service) {
        this.service = service;
    }

    public void onData(HeartRateData data) {
        service.heartRateData = data;
        // A pulse of 0 keeps the last one.
        service.setCurrentPulse(data.heartRate != 0 ? data.heartRate : service.getCurrentPulse());
        for (int rr : data.rrIntervals)
            EventRecorder.add(rr);
        service.sendPulse(service.getCurrentPulse());
        long now = new Date().getTime();
        service.lastTimestamp = now;
        if (BluetoothLeService.measuring) {
            BluetoothLeService.sumPulse += service.getCurrentPulse();
            BluetoothLeService.totalMeasurements++;
            service.recordSample(now, service.getCurrentPulse());
        }
    }

    public void onBatteryLevel(int level) {
        service.broadcastInt("com.garvezo.MSG_BATTERY_LEVEL", "com.garvezo.MSG_BATTERY_LEVEL", level);
    }
}

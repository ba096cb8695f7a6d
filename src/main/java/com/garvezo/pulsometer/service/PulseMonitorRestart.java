/*
 * PulseMonitorTask posts this 1.5 s after pulses return on a lost link. If pulseReceived is still
 * false and the service class is flagged in Pulsometer, it schedules a restart of
 * BluetoothLeService after 500 ms.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.Pulsometer;

class PulseMonitorRestart implements Runnable {
    final PulseMonitorTask task;

    PulseMonitorRestart(PulseMonitorTask task) {
        this.task = task;
    }

    public void run() {
        if (!BluetoothLeService.pulseReceived && Pulsometer.isClassFlagged(BluetoothLeService.class)) {
            Pulsometer.scheduleRestart(BluetoothLeService.class, 500);
        }
    }
}

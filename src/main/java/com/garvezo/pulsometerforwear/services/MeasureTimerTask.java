package com.garvezo.pulsometerforwear.services;

import java.util.TimerTask;

/**
 * Every second: the session's measures to the screen and the pulse to WearSender.
 */
class MeasureTimerTask extends TimerTask {
    final BluetoothLeService service;

    MeasureTimerTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendMeasurements();
        service.sendCurrentPulse();
    }
}

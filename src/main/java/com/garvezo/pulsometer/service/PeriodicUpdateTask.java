package com.garvezo.pulsometer.service;

import com.melvotra.utils.HeartbeatCache;
import com.garvezo.pulsometer.Pulsometer;

import java.util.TimerTask;

class PeriodicUpdateTask extends TimerTask {
    final BluetoothLeService service;

    PeriodicUpdateTask(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Elapsed time is updated before the summary. Every run sends the whole heartbeat cache.
     */
    public void run() {
        this.service.updateHeartbeatCache();
        this.service.sendSessionBundle();
        Pulsometer.sendPulses(HeartbeatCache.getInstance().getHeartbeats());
    }
}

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
     * The current pulse goes into the heartbeat cache before the measures are sent. Every run sends
     * the whole heartbeat cache.
     */
    public void run() {
        this.service.updateHeartbeatCache();
        this.service.sendSessionBundle();
        Pulsometer.sendPulses(HeartbeatCache.getInstance().getHeartbeats());
    }
}

package com.garvezo.pulsometer.service;

import com.melvotra.utils.HeartbeatCache;
import com.garvezo.pulsometer.Pulsometer;

import java.util.TimerTask;

/**
 * Timer tick that refreshes the bubble and the measures, saves a heartbeat, then hands the cached
 * heartbeats to Pulsometer.
 */
class AntPeriodicUpdateTask extends TimerTask {
    final AntPlusService service;

    AntPeriodicUpdateTask(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.sendPulseStatus();
        this.service.broadcastMeasurements();
        this.service.pushPulseToWatch();
        Pulsometer.sendPulses(HeartbeatCache.getInstance().getHeartbeats());
    }
}

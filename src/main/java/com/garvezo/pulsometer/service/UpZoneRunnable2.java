package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

/**
 * Posted task that moves the service into UP_ZONE when it runs.
 */
class UpZoneRunnable2 implements Runnable {
    final AntPlusService service;

    UpZoneRunnable2(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.error(this.service.logTag, "disparado handler upzone");
        this.service.changeZone(ZoneState2.UP_ZONE);
    }
}

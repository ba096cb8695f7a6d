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
        AppLogger.error(this.service.TAG, "disparado handler upzone");
        this.service.speakZoneChange(ZoneState2.UP_ZONE);
    }
}

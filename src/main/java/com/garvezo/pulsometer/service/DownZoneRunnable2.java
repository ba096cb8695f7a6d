package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

/**
 * Posted task that moves the service into DOWN_ZONE when it runs.
 */
class DownZoneRunnable2 implements Runnable {
    final AntPlusService service;

    DownZoneRunnable2(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.error(this.service.TAG, "disparado handler downzone");
        this.service.speakZoneChange(ZoneState2.DOWN_ZONE);
    }
}

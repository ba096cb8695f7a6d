/*
 * Logs at error level, then passes UP_ZONE to speakZoneChange on the shared service to announce
 * the zone change.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class AntUpZoneRunnable implements Runnable {
    final AntPlusService service;

    AntUpZoneRunnable(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.error(this.service.TAG, "disparado handler upzone");
        this.service.speakZoneChange(AntZoneState.UP_ZONE);
    }
}

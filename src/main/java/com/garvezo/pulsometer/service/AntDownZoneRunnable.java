/*
 * Logs at error level, then passes DOWN_ZONE to speakZoneChange on the shared service to announce
 * the zone change.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class AntDownZoneRunnable implements Runnable {
    final AntPlusService service;

    AntDownZoneRunnable(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.error(this.service.TAG, "disparado handler downzone");
        this.service.speakZoneChange(AntZoneState.DOWN_ZONE);
    }
}

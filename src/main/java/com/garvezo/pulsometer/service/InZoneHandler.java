/*
 * Logs that it fired, then asks the AntPlusService to announce a change into AntZoneState.IN_ZONE.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class InZoneHandler implements Runnable {

    final AntPlusService mAntService;

    InZoneHandler(AntPlusService antService) {
        mAntService = antService;
    }

    @Override
    public void run() {
        AppLogger.error(mAntService.TAG,"disparado handler inzone");

        mAntService.speakZoneChange(AntZoneState.IN_ZONE);
    }
}

/*
 * Reacts only to an ERROR status from speech setup, by shutting down the speech engine and then
 * clearing the zone handlers. Any other status is ignored.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.util.SpeechStatus;
import com.garvezo.pulsometer.util.SpeechStatusListener;

class TtsInitListener implements SpeechStatusListener {
    final AntPlusService service;

    TtsInitListener(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void onStatus(final SpeechStatus status) {
        if (status == SpeechStatus.ERROR) {
            AppLogger.debug(this.service.TAG, "Error al intentar cargar text to speech");
            this.service.zoneSpeech.shutdown();
            this.service.clearZoneHandlers();
        }
    }
}

/*
 * Listens for text-to-speech status. Only on ERROR does it log, shut the speech helper down and
 * clear the BLE service's handlers; every other status is ignored.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.util.SpeechStatus;
import com.garvezo.pulsometer.util.SpeechStatusListener;

class TtsInitFailureListener implements SpeechStatusListener {

    TtsInitFailureListener(BluetoothLeService bleService) {
        bleService1 = bleService;
    }

    private final BluetoothLeService bleService1;

    @Override
    public void onStatus(SpeechStatus status) {
        if (status == SpeechStatus.ERROR ) {
            AppLogger.debug(bleService1.logTag,"Error al intentar cargar text to speech");
            // The helper is shut down before the handlers are cleared.
            bleService1.speechHelper.shutdown();
            bleService1.clearHandlers();
        }
    }
}

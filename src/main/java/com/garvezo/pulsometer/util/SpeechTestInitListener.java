/*
 * When TextToSpeech initialisation reports back, it logs the stored text and speaks it through the
 * activity's speechHelper, whatever the status code.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;

class SpeechTestInitListener implements InitResultListener {

    final TTStestActivity activity;
    final String text;

    SpeechTestInitListener(TTStestActivity a, String t){
        activity = a;
        text = t;
    }

    @Override
    public void onResult(int i) {
        AppLogger.info("[SPEECH_TEST]", "dictar: " + text);
        activity.speechHelper.speak(text, true);
    }
}

/*
 * Ends the speech test on the first status other than START. OK, ERROR or UNKNOWN shuts the speech
 * helper down, finishes the activity and logs the status name.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;

class SpeechTestStatusListener implements SpeechStatusListener {

    final TTStestActivity activity;

    SpeechTestStatusListener(TTStestActivity a){
        activity = a;
    }

    @Override
    public void onStatus(SpeechStatus status) {
        if (status != SpeechStatus.START) {
            activity.speechHelper.shutdown();
            activity.finish();
            AppLogger.error("[SPEECH_TEST]", "Resultado: " + status.name());
        }
    }
}

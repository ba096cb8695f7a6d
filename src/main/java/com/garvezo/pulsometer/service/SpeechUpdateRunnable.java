/*
 * Speaks the current pulse only while measuring, skipping any run in which speech is already in
 * progress. The UI is refreshed on every run.
 */
package com.garvezo.pulsometer.service;

class SpeechUpdateRunnable implements Runnable {
    final AntPlusService service;

    SpeechUpdateRunnable(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!this.service.zoneSpeech.isSpeaking() && AntPlusService.measuring) {

            this.service.zoneSpeech.speak(String.valueOf(AntPlusService.currentPulse), false);

        }
        this.service.refreshUi();
    }
}

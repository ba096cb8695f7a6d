/*
 * Speaks the current pulse when no speech is in progress and measuring is on. It then calls
 * scheduleSpeechPulse whether or not it spoke.
 */
package com.garvezo.pulsometer.service;

class PulseSpeechTask implements Runnable {

    final BluetoothLeService mBleService;

    PulseSpeechTask(BluetoothLeService mBleService) {
        this.mBleService = mBleService;
    }

    @Override
    public void run() {

        // A pulse skipped because speech is busy is not queued; the next run reads currentPulse
        // again.
        if (!mBleService.speechHelper.isSpeaking() && BluetoothLeService.measuring) {
            mBleService.speechHelper.speak(String.valueOf(BluetoothLeService.currentPulse),false);
        }
        mBleService.scheduleSpeechPulse();
    }
}

/*
 * First-phase timer step: each run advances the shared elapsedSeconds counter and the progress
 * bar. The run that reaches 60 cancels the timer and starts the second phase on the UI thread.
 */
package com.garvezo.pulsometer;

import java.util.TimerTask;

class OneMinuteTimerTask extends TimerTask {
    final CalcularFCreposo activity;

    OneMinuteTimerTask(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.progressBar.setProgress(++this.activity.elapsedSeconds);
        if (this.activity.elapsedSeconds >= 60) {
            this.activity.timer.cancel();
            this.activity.runOnUiThread(new SecondPhaseStartRunnable(this));
        }
    }
}

/*
 * Timer step for a timed test: each run advances elapsedSeconds and the progress bar. When
 * testDuration is reached, it stops the timer, releases the ANT+ handle and finishes the test on
 * the UI thread.
 */
package com.garvezo.pulsometer;

import android.os.Message;

import java.util.TimerTask;

import com.garvezo.pulsometer.util.Prefs;

class ProgressTimerTask extends TimerTask {
    final CalcularFCreposo activity;

    ProgressTimerTask(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.progressBar.setProgress(++this.activity.elapsedSeconds);
        if (this.activity.elapsedSeconds >= this.activity.testDuration) {
            this.activity.timer.cancel();
            if (this.activity.heartRatePcc != null) {
                this.activity.heartRatePcc.releaseAccess();
            }
            this.activity.runOnUiThread(new TimerFinishRunnable(this));
        } else if (this.activity.running && Prefs.getPreferences().getInt("TIPO_SERVICIO", 0) == 0 && this.activity.heartRatePcc == null) {
            AppLogger.debug(this.activity.tag, "ANT services ha muerto, reconectando");
            Message message = new Message();
            message.arg1 = 1;
            this.activity.handler.sendMessage(message);
            this.activity.onSignalLost();
        }
    }
}

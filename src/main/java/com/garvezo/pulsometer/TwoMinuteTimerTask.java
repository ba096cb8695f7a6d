/*
 * Timer step for the standing phase of the orthostatic test: each run advances elapsedSeconds and
 * the progress bar. The run that reaches 120 stops the timer, releases the ANT+ handle and shows
 * the result on the UI thread.
 */
package com.garvezo.pulsometer;

import android.os.Message;

import java.util.TimerTask;

import com.garvezo.pulsometer.util.Prefs;

class TwoMinuteTimerTask extends TimerTask {
    final CalcularFCreposo activity;

    TwoMinuteTimerTask(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        this.activity.progressBar.setProgress(++this.activity.elapsedSeconds);
        if (this.activity.elapsedSeconds >= 120) {
            this.activity.timer.cancel();
            if (this.activity.heartRatePcc != null) {
                this.activity.heartRatePcc.releaseAccess();
            }
            this.activity.runOnUiThread(new OrthostaticResultRunnable(this));
        } else if (this.activity.running && Prefs.getPreferences().getInt("TIPO_SERVICIO", 0) == 0 && this.activity.heartRatePcc == null) {
            AppLogger.debug(this.activity.tag, "ANT services ha muerto, reconectando");
            Message message = new Message();
            message.arg1 = 1;
            this.activity.handler.sendMessage(message);
            this.activity.onSignalLost();
        }
    }
}

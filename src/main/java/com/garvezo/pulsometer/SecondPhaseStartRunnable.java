/*
 * Starts the second, standing phase of the orthostatic test on the UI thread once the first timer
 * has ended.
 */
package com.garvezo.pulsometer;

class SecondPhaseStartRunnable implements Runnable {
    final OneMinuteTimerTask task;

    SecondPhaseStartRunnable(OneMinuteTimerTask oneMinuteTimerTask) {
        this.task = oneMinuteTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.activity.findViewById(R.id.ly_ortho_levantarse).setVisibility(0);
        // The current heart rate is kept both as firstPhaseHeartRate, which the final result is
        // measured against, and as orthoSupine. The chart marks it with a limit line before the
        // next timer starts.
        this.task.activity.firstPhaseHeartRate = this.task.activity.currentHeartRate;
        this.task.activity.notifyStandUp();
        CalcularFCreposo.drawOrthostaticChart(this.task.activity, this.task.activity.orthoChart, this.task.activity.currentHeartRate);
        this.task.activity.addLimitLine(this.task.activity.orthoChart, this.task.activity.currentHeartRate);
        this.task.activity.orthoSupine = this.task.activity.currentHeartRate;
        this.task.activity.startSecondPhaseTimer();
        AppLogger.info(this.task.activity.tag, "Preparar timer para la segunda parte Orthost\u00e1tica");
    }
}

/*
 * Ends a timed test on the UI thread: it stops the BLE service, runs the finish handling, then
 * clears the measuring flag.
 */
package com.garvezo.pulsometer;

class TimerFinishRunnable implements Runnable {
    final ProgressTimerTask task;

    TimerFinishRunnable(ProgressTimerTask progressTimerTask) {
        this.task = progressTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.activity.stopBleService();
        this.task.activity.onTestFinished();
        this.task.activity.measuring = false;
    }
}

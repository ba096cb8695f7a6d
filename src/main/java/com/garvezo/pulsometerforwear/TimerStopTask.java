/*
 * Cancels the activity's timer and clears the field, so a second run, or a run with no timer, does
 * nothing.
 */
package com.garvezo.pulsometerforwear;

class TimerStopTask implements Runnable {
    final MainActivityWear activity;

    TimerStopTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
    }
}

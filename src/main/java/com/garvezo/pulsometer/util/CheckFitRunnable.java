/*
 * UI-thread step, posted by the Fit state check when the sync result is OK, that ticks the
 * activity's Fit checkbox.
 */
package com.garvezo.pulsometer.util;

class CheckFitRunnable implements Runnable {

    final FitStateCheckRunnable parent;

    CheckFitRunnable(FitStateCheckRunnable run){
        parent = run;
    }

    @Override
    public void run() {
        parent.activity.fitCheckBox.setChecked(true);
    }
}

/*
 * Last UI-thread step of the Fit state check. It re-enables the Fit checkbox and sets the status
 * label to "Google Fit". It then attaches a new FitCheckedListener, which from then on handles
 * user toggles of the box.
 */
package com.garvezo.pulsometer.util;

import android.annotation.SuppressLint;

class EnableFitCheckboxRunnable implements Runnable {

    final FitStateCheckRunnable parent;

    EnableFitCheckboxRunnable(FitStateCheckRunnable run){
        parent = run;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        parent.activity.fitCheckBox.setEnabled(true);
        parent.statusView.setText("Google Fit");
        parent.activity.fitCheckBox.setOnCheckedChangeListener(new FitCheckedListener(this));
    }
}

/*
 * UI-thread step for any Fit result other than OK: it unticks the Fit checkbox and starts the
 * Google Fit login again at once.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.googlefit.GoogleFitActivity;

class UncheckFitRunnable implements Runnable {

    final FitStateCheckRunnable parent;

    UncheckFitRunnable(FitStateCheckRunnable run){
        parent = run;
    }

    @Override
    public void run() {
        parent.activity.fitCheckBox.setChecked(false);
        GoogleFitActivity.startLogin(parent.activity);
    }
}

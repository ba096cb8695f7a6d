/*
 * Shows a short toast saying the test had no data and was not saved; as a Runnable it can be
 * posted to the UI thread.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class NoDataToastRunnable implements Runnable {
    final CalcularFCreposo activity;

    NoDataToastRunnable(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "No data test, not saved..", Toast.LENGTH_SHORT).show();
    }
}

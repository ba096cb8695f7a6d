/*
 * Posts ClearKeepScreenOnRunnable to the activity's UI thread, so this runnable can run from a
 * thread other than the UI thread.
 */
package com.garvezo.pulsometer;

class PostWindowFlagRunnable implements Runnable {
    final CalcularFCreposo activity;

    PostWindowFlagRunnable(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.runOnUiThread(new ClearKeepScreenOnRunnable(this));
    }
}

/*
 * Handler callback that hands the swap to the UI thread by posting a RangeSwapRunnable through
 * runOnUiThread.
 */
package com.garvezo.pulsometer;

class RangeUpdateRunnable implements Runnable {
    final RangeTextWatcher watcher;

    RangeUpdateRunnable(RangeTextWatcher watcher1) {
        watcher = watcher1;
    }

    public void run() {
        watcher.activity.runOnUiThread(new RangeSwapRunnable(this));
    }
}

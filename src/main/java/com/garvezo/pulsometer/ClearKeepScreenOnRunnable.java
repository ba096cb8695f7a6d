/*
 * UI-thread step that clears window flag 128 (FLAG_KEEP_SCREEN_ON) so the screen may sleep again,
 * and re-enables touch on the result chart when that chart exists.
 */
package com.garvezo.pulsometer;

class ClearKeepScreenOnRunnable implements Runnable {
    final PostWindowFlagRunnable owner;

    ClearKeepScreenOnRunnable(PostWindowFlagRunnable postWindowFlagRunnable) {
        this.owner = postWindowFlagRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.getWindow().clearFlags(128);
        if (this.owner.activity.resultChart != null) {
            this.owner.activity.resultChart.setTouchEnabled(true);
        }
    }
}

/*
 * Reaches the service through its parent, announcing the activity start before starting the
 * timers.
 */
package com.garvezo.pulsometer.service;

class RestartRunnable implements Runnable {
    final DelayedRestartRunnable parent;

    RestartRunnable(final DelayedRestartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.service.notifyActivityStarted();
        this.parent.service.startTimers();
    }
}

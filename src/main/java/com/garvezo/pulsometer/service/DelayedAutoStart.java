/*
 * Runnable that WearDriver.scheduleAutoStart posts so that autoStartIfConnected runs after the
 * delay.
 */
package com.garvezo.pulsometer.service;

class DelayedAutoStart implements Runnable {
    final WearDriver owner;

    DelayedAutoStart(WearDriver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.autoStartIfConnected();
    }
}

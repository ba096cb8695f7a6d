/*
 * Sets pulseArmed, after which PulseCheckTask may treat an unchanged beat counter as a pulse
 * failure.
 */
package com.garvezo.pulsometer.service;

class ActivateRunnable implements Runnable {
    final AntPlusService service;

    ActivateRunnable(AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.pulseArmed = true;

    }
}

package com.garvezo.pulsometerforwear.services;

import com.garvezo.pulsometerforwear.utils.Logger;

import java.util.TimerTask;

/**
 * Every 2.2 s: no new pulse since the last check means the pulse is lost (sent negative, and the
 * screen told MSG_PULSO_FAIL) until one comes again (MSG_PULSO_OK).
 */
class WatchdogTimerTask extends TimerTask {
    final BluetoothLeService service;

    WatchdogTimerTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.ready)
            return;
        if (service.pulseCount != service.lastSent) {
            service.lastSent = service.pulseCount;
            service.errors = 0;
            service.negativePulse = false;
            service.broadcastAction("com.garvezo.MSG_PULSO_OK");
        } else {
            service.errors++;
            service.negativePulse = true;
            Logger.warn(service.logTag, "No se detecta pulso");
            service.broadcastAction("com.garvezo.MSG_PULSO_FAIL");
        }
    }
}

package com.garvezo.pulsometerforwear.services;

/**
 * 10 s into the session: the pulse-loss check (WatchdogTimerTask) takes effect.
 */
class WatchdogStartTask implements Runnable {
    final BluetoothLeService service;

    WatchdogStartTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.ready = true;
    }
}

package com.garvezo.pulsometer.service;

class ArmFlagRunnable implements Runnable {
    // Marks the end of the initial grace period of the pulse monitor
    final BluetoothLeService service;

    ArmFlagRunnable(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * One-way switch; nothing in this class ever clears it again.
     */
    public void run() {
        this.service.gracePeriodOver = true;
    }
}

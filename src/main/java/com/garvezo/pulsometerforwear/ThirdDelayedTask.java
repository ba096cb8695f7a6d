package com.garvezo.pulsometerforwear;

/**
 * Start-up without a session, 3 s: asks the phone for its whole configuration.
 */
class ThirdDelayedTask implements Runnable {
    final MainActivityWear activity;

    ThirdDelayedTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WearClient.sendCommand("allConfig");
    }
}

package com.garvezo.pulsometerforwear;

/**
 * Start-up without a session, 2 s: tells the phone the watch screen is active.
 */
class FirstDelayedTask implements Runnable {
    final MainActivityWear activity;

    FirstDelayedTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WearClient.setActive(true);
    }
}

package com.garvezo.pulsometerforwear;

/**
 * Start-up without a session, 2.5 s: asks the phone for the user's data.
 */
class SecondDelayedTask implements Runnable {
    final MainActivityWear activity;

    SecondDelayedTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WearClient.sendCommand("requestDataUser");
    }
}

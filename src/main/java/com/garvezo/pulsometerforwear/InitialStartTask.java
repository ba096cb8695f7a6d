package com.garvezo.pulsometerforwear;

/**
 * 2 s after start: connects to the phone and hands it the last fatal error kept.
 */
class InitialStartTask implements Runnable {
    final MainActivityWear activity;

    InitialStartTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WearClient.connect();
        activity.reportFatalError();
    }
}

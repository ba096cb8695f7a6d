package com.garvezo.pulsometerforwear;

import android.app.Activity;

/**
 * 3 s after start: takes up a standalone session left playing, and asks for the location
 * permission BLE scans need.
 */
class SecondStartTask implements Runnable {
    final MainActivityWear owner;
    final Activity activity;

    SecondStartTask(MainActivityWear owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing())
            return;
        owner.resumeSession();
        owner.requestCoarseLocation();
    }
}

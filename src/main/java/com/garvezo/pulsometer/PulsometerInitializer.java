/*
 * Starts BubbleManager with the Pulsometer instance, only on API level 14 or higher; on older
 * devices it does nothing.
 */
package com.garvezo.pulsometer;

import android.os.Build;

class PulsometerInitializer implements Runnable {
    final Pulsometer pulsometer;

    PulsometerInitializer(Pulsometer pulsometer) {
        this.pulsometer = pulsometer;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 14) {
            BubbleManager.initialize(this.pulsometer);
        }
    }
}

/*
 * Refreshes the bubble's number and pulse animation from the service's current values.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.util.Prefs;

class BubbleUpdateTask implements Runnable {
    // Handler for refreshing the heart rate bubble
    final BluetoothLeService service;

    BubbleUpdateTask(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        if (this.service.bubbleText != null) {
            // In percentage mode the text shows percent, for example 65. Otherwise it shows the
            // current pulse, for example 132.
            if (BluetoothLeService.bubbleVisible) {
                this.service.bubbleText.setText(String.valueOf(this.service.percent));
            } else {
                this.service.bubbleText.setText(String.valueOf(this.service.getCurrentPulse()));
            }
        }

        if (this.service.bubbleImage != null && Prefs.getPreferences().getBoolean("BUBBLE_ANIMATION_ON", true)) {
            // Clearing first makes the animation restart from its beginning on every update.
            // BUBBLE_ANIMATION_ON defaults to true.
            this.service.bubbleImage.clearAnimation();
            this.service.bubbleImage.startAnimation(this.service.bubbleAnimation);
        }
    }
}

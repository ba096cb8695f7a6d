/*
 * Makes the bubble reflect a pulse status message. A detected pulse refreshes it, while a missing
 * pulse or a pause each swaps in its own heart drawable. Other messages are ignored.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.R;

class HeartIconRunnable implements Runnable {
    final BluetoothLeService service;
    final String message;

    HeartIconRunnable(BluetoothLeService service, String message) {
        this.service = service;
        this.message = message;
    }

    public void run() {
        switch (this.message) {
            case "com.garvezo.MSG_PULSO_OK":
                this.service.refreshBubble();
                break;
            case "com.garvezo.MSG_PULSO_FAIL":
                // The image is null once the bubble has been removed, and then the drawable change
                // is skipped.
                if (this.service.bubbleImage != null) {
                    this.service.bubbleImage.setImageDrawable(this.service.getResources().getDrawable(R.drawable.corazon_nopulso));
                }
                break;
            case "com.garvezo.MSG_PAUSA_FOR_ACTIVITY":
                if (this.service.bubbleImage != null) {
                    this.service.bubbleImage.setImageDrawable(this.service.getResources().getDrawable(R.drawable.corazon_pausa));
                }
                break;
        }

    }
}

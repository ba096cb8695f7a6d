/*
 * On the exact resume message, swaps the bubble image back to its default drawable. Every other
 * message is ignored and the icon stays as it is.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.R;

class BubbleResumeIconAlt implements Runnable {
    final BluetoothLeService service;
    final String message;

    BubbleResumeIconAlt(BluetoothLeService service, String message) {
        this.service = service;
        this.message = message;
    }

    public void run() {
        switch (this.message) {
            case "com.garvezo.MSG_REANUDAR_FOR_ACTIVITY":
                this.service.bubbleImage.setImageDrawable(this.service.getResources().getDrawable(R.drawable.bubble));
                break;
        }

    }
}

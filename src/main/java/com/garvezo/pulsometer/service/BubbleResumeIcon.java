/*
 * Restores the default bubble drawable when given the resume message. Any other message leaves the
 * icon unchanged, since the string must match exactly.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.R;

class BubbleResumeIcon implements Runnable {
    final BluetoothLeService service;
    final String message;

    BubbleResumeIcon(BluetoothLeService service, String message) {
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

/*
 * Restores the bubble's default look: the plain bubble image, plus a "%" label in percentage mode
 * or the heart rate string otherwise.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

class BubbleDefaultRunnable implements Runnable {
    final BluetoothLeService service;

    BubbleDefaultRunnable(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        try {
            if (this.service.bubbleImage != null) {
                this.service.bubbleImage.setImageDrawable(this.service.getResources().getDrawable(R.drawable.bubble));
            }

            if (BluetoothLeService.bubbleView != null) {
                BluetoothLeService.bubbleView.setText(BluetoothLeService.bubbleVisible ? "%" : this.service.getString(R.string.main_fragment_medidores1_fc));
            }
        } catch (Exception e) {
            AppLogger.debug(this.service.logTag, e.getMessage());
            e.printStackTrace();
        }

    }
}

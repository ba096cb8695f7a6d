/*
 * Creates the bubble through BubbleManager, then posts BubbleShowTask 500 ms later. The post goes
 * to a Handler on the running thread's looper, and BubbleShowTask fills in the bubble's views.
 */
package com.garvezo.pulsometer.service;

import android.os.Handler;

import com.garvezo.pulsometer.BubbleManager;

class BubbleHideTask implements Runnable {
    final BluetoothLeService service;

    BubbleHideTask(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        BubbleManager.createBubble();
        (new Handler()).postDelayed(new BubbleShowTask(this), 500L);
    }
}

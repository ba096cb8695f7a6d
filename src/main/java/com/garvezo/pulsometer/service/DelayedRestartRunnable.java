/*
 * Creates the bubble, then 500 ms later runs RestartRunnable through a Handler bound to the
 * current thread's Looper.
 */
package com.garvezo.pulsometer.service;

import android.os.Handler;

import com.garvezo.pulsometer.BubbleManager;

class DelayedRestartRunnable implements Runnable {
    final AntPlusService service;

    DelayedRestartRunnable(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BubbleManager.createBubble();
        final Handler handler = new Handler();
        handler.postDelayed(new RestartRunnable(this),
                500);
    }
}

/*
 * Shows a toast for a string resource resolved at run time with the stored duration; run it on a
 * Looper thread such as the main thread.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final ResumenActividad activity;
    final int messageId;
    final int duration;

    ShowToastTask(ResumenActividad resumenActividad, int i, int i2) {
        this.activity = resumenActividad;
        this.messageId = i;
        this.duration = i2;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getString(this.messageId), this.duration).show();
    }
}

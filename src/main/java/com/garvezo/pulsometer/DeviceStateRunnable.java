/*
 * Reacts to an ANT+ device state on the UI thread: a DEAD or CLOSED state stops the test timer and
 * drops the plugin handle.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

class DeviceStateRunnable implements Runnable {
    final DeviceStateReceiver receiver;
    final DeviceState state;

    DeviceStateRunnable(DeviceStateReceiver deviceStateReceiver, DeviceState deviceState) {
        this.receiver = deviceStateReceiver;
        this.state = deviceState;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing happens when no timer exists, so the handle is kept in that case.
        if (this.state != null && (this.state == DeviceState.DEAD || this.state == DeviceState.CLOSED) && this.receiver.activity.timer != null) {
            this.receiver.activity.timer.cancel();
            this.receiver.activity.heartRatePcc = null;
        }
    }
}

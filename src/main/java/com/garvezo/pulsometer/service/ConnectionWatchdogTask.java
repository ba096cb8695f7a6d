/*
 * Each tick leaves the connection alone while an access request is pending. With no handle, or
 * with a handle whose device state is DEAD, CLOSED or UNRECOGNIZED, it asks the service handler to
 * reconnect. A broken handle is released and set to null first, so later ticks follow the
 * no-handle path.
 */
package com.garvezo.pulsometer.service;

import android.os.Message;

import com.garvezo.pulsometer.AppLogger;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

import java.util.TimerTask;

/**
 * Periodically checks the ANT connection and sends messageHandler a message with arg1 = 1 to
 * reconnect.
 */
class ConnectionWatchdogTask extends TimerTask {
    final AntPlusService service;

    ConnectionWatchdogTask(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Pending access is checked before the handle, so this task does not send a second
        // reconnect while a request is still outstanding.
        if (this.service.heartRatePcc == null || this.service.accessPending) {
            if (!this.service.accessPending) {
                AppLogger.debug(this.service.TAG, "ANT services ha muerto, reconectando");
                final Message msg = new Message();
                msg.arg1 = 1;
                this.service.messageHandler.sendMessage(msg);
            }
            return;
        }
        // Any other device state leaves the handle in place and sends nothing.
        if (this.service.heartRatePcc.getCurrentDeviceState() == DeviceState.DEAD ||
                this.service.heartRatePcc.getCurrentDeviceState() == DeviceState.CLOSED ||
                this.service.heartRatePcc.getCurrentDeviceState() == DeviceState.UNRECOGNIZED) {
            AppLogger.debug(this.service.TAG, "ANT services ha muerto, reconectando... ");
            this.service.heartRatePcc.releaseAccess();
            this.service.heartRatePcc = null;
            final Message msg = new Message();
            msg.arg1 = 1;
            this.service.messageHandler.sendMessage(msg);
        }
    }
}

/*
 * Reconnects the heart-rate sensor for every message, whatever its fields. Returning false lets
 * the Handler's own handleMessage run afterwards.
 */
package com.garvezo.pulsometer.service;

import android.os.Handler;
import android.os.Message;

class HandlerMessageCallback implements Handler.Callback {
    final AntPlusService service;

    HandlerMessageCallback(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        this.service.connectHeartRateSensor();
        return false;
    }
}

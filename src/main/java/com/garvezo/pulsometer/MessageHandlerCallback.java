/*
 * Handler callback that answers every message, whatever it contains, by asking the activity to
 * reconnect. Returning false lets the Handler's own handleMessage run as well.
 */
package com.garvezo.pulsometer;

import android.os.Handler;
import android.os.Message;

class MessageHandlerCallback implements Handler.Callback {
    final CalcularFCreposo activity;

    MessageHandlerCallback(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        this.activity.handleReconnect();
        return false;
    }
}

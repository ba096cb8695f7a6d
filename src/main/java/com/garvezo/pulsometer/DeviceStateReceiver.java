/*
 * Hands each ANT+ device state change to DeviceStateRunnable through runOnUiThread, so the
 * activity's timer and plugin handle are changed on the UI thread.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class DeviceStateReceiver implements AntPluginPcc.IDeviceStateChangeReceiver {
    final CalcularFCreposo activity;

    DeviceStateReceiver(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IDeviceStateChangeReceiver
    public void onDeviceStateChange(DeviceState deviceState) {
        this.activity.runOnUiThread(new DeviceStateRunnable(this, deviceState));
    }
}

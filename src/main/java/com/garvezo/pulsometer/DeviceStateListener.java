/*
 * Receives ANT+ device state changes and hands each one to the owning activity's UI thread as a
 * DeadDeviceRunnable, so heartRatePcc is cleared only on that thread.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class DeviceStateListener implements AntPluginPcc.IDeviceStateChangeReceiver {

    final BaseHeartRateActivity activity;

    DeviceStateListener(BaseHeartRateActivity activity)
    {
        this.activity = activity;
    }

     public void onDeviceStateChange(DeviceState newDeviceState)
    {
        this.activity.runOnUiThread(new DeadDeviceRunnable(this, newDeviceState));
    }
}
